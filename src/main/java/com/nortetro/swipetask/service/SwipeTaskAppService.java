/*
 * Declares the REST endpoints as a Retrofit interface in which each method maps one HTTP verb and
 * path to a Call. Gson parses the Call's JSON response into the declared type, and
 * ServiceGenerator turns the interface into a live proxy against one of the two base URLs below.
 * Most methods take no arguments, so any other input the server needs must reach it through the
 * client the proxy is built on, such as headers added by ServiceGenerator's interceptors. Paths
 * that start with "/" replace the base URL's whole path; the two without it are appended, so only
 * those two are affected by the /api/ segment.
 */
package com.nortetro.swipetask.service;

import com.google.gson.JsonObject;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.IssueModelCrew;
import com.nortetro.swipetask.model.ProfileModel;
import com.nortetro.swipetask.model.RatedModel;
import com.nortetro.swipetask.model.Request.QIRequest;
import com.nortetro.swipetask.model.Request.ReassignRequest;
import com.nortetro.swipetask.model.Request.RequestAutoReject;
import com.nortetro.swipetask.model.Request.RequestFAQ;
import com.nortetro.swipetask.model.Request.RequestSuperTaskAcceptModel;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomField;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomFieldIssues;
import com.nortetro.swipetask.model.Request.SuperTaskRequest;
import com.nortetro.swipetask.model.Responce.AttendanceResponse;
import com.nortetro.swipetask.model.Responce.AttendanceTeamListResponse;
import com.nortetro.swipetask.model.Responce.CompleteTaskResponce;
import com.nortetro.swipetask.model.Responce.CrewMatricsResponse;
import com.nortetro.swipetask.model.Responce.CrewResponce;
import com.nortetro.swipetask.model.Responce.DocumentResponce;
import com.nortetro.swipetask.model.Responce.EndOfShiftSummaryResponse;
import com.nortetro.swipetask.model.Responce.ErrorResponse;
import com.nortetro.swipetask.model.Responce.HelpResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.OverviewResponse;
import com.nortetro.swipetask.model.Responce.QIListResponse;
import com.nortetro.swipetask.model.Responce.ReassignResponce;
import com.nortetro.swipetask.model.Responce.ReassignTaskResponse;
import com.nortetro.swipetask.model.Responce.ReviewTaskListResponse;
import com.nortetro.swipetask.model.Responce.StartShiftResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskDetailResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskStatusResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.Responce.TaskReviewResponse;
import com.nortetro.swipetask.model.Responce.TeamUserResponse;
import com.nortetro.swipetask.model.Responce.TrainingRoomResponse;
import com.nortetro.swipetask.model.Responce.UnCompleteTaskResponce;
import com.nortetro.swipetask.model.Responce.UserTaskResponse;
import com.nortetro.swipetask.model.Responce.WelcomeResponse;
import com.nortetro.swipetask.model.SuperTaskModel;
import com.nortetro.swipetask.model.SuperVisorListModel;
import com.nortetro.swipetask.model.TeamStatusModel;
import com.nortetro.swipetask.model.TeamTaskModel;
import com.nortetro.swipetask.model.nfc.NFCIssueTask;
import com.nortetro.swipetask.model.nfc.NFCResponseModel;
import com.nortetro.swipetask.model.nfc.NFCTaskData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SwipeTaskAppService {

    String BASE_URL = "https://api.tasks.example";

    String BASE_URL_NFC_local = "https://workforce.tasks.example/api/";

    @POST("/v1/login")
    Call<LoginResponse> getLogin();

    @GET("/v1/signout")
    Call<LoginResponse> getLogout();

    @GET("/v1/assignedtrainings")
    Call<TrainingRoomResponse> getRequiredTraining();

    @GET("/v1/trainingstatus")
    Call<TrainingRoomResponse> getTrainingRoom();

    @GET("/v1/welcomescreen")
    Call<WelcomeResponse> getWelcome();

    @GET("/v1/listoftrainings")
    Call<TrainingRoomResponse> getListOfTrainings();

    @GET("/v1/taskdetails")
    Call<SuperTaskDetailResponse> getSuperTaskDetail();

    @GET("/v1/crewlist")
    Call<ArrayList<CrewModel>> getCrewList();

    @GET("/v2/userspecifictasks")
    Call<TaskListResponse> getIssue();

    @GET("/v1/getuserdocument")
    Call<DocumentResponce> getDocumentList();

    /**
     * Both methods call the same path and differ only in the type Gson parses into. This one
     * expects a JSON array and the next one expects an object, so the caller must choose the one
     * matching the server's reply, or parsing fails.
     */
    @GET("/v1/reassignedtaskslist")
    Call<List<ReassignResponce>> getReassignTaskList();

    @GET("/v1/reassignedtaskslist")
    Call<ReassignTaskResponse> getReassignTaskListObject();

    @GET("/v1/getuncompletedtasks")
    Call<CompleteTaskResponce> getCompleteTasks();

    @GET("/v1/allqis")
    Call<CompleteTaskResponce> getALLQI();

    @GET("/v1/getuncompletedTeamstats")
    Call<UnCompleteTaskResponce> getuncompletedTeamstats();

    @GET("/v1/getuncompletedteamcrewstats")
    Call<CrewResponce> getCompleteCrewList();

    @GET("/v1/crewsupertaskstats")
    Call<SuperTaskStatusResponse> getCrewSuperTaskStatus();


    @GET("/v1/supertaskstats")
    Call<SuperTaskStatusResponse> getSuperTaskStatus();

    @GET("/v1/crewmetrics")
    Call<CrewMatricsResponse> getCrewMatrics();

    @GET("/v1/allcrewmetrics")
    Call<CrewMatricsResponse> getSVCrewMatrics();

    @GET("/v1/endofshiftsummary")
    Call<EndOfShiftSummaryResponse> getEndOfShiftSummary();

    @GET("/v1/allsupertasks")
    Call<List<SuperTaskModel>> getSuperTaskList();

    @GET("/v1/getparenttaskscrew")
    Call<UserTaskResponse> getUserTaskOverview();

    @GET("/v1/getstandardtaskscrew")
    Call<ArrayList<TeamTaskModel>> getTeamTaskOverview();

    @GET("/v1/getcrewdetailsofteam")
    Call<TeamUserResponse> getTeamUserList();


    @GET("/v1/getstandardtaskssv")
    Call<OverviewResponse> getTeamOverview();

    @GET("/v1/listofcrewsuperstasks")
    Call<List<SuperTaskModel>> getCrewSuperTaskListStatus();

    @GET("/v1/crewcurrentattendance")
    Call<AttendanceTeamListResponse> getAttandanceCrewList();

    @GET("/v1/teamcrewlist")
    Call<AttendanceResponse> getAttandanceManager();

    @GET("/v1/getqilist")
    Call<QIListResponse> getQIList();

    @GET("/v1/getqitasks")
    Call<QIListResponse> getQISubList();

    @GET("/v1/getcompletedqitasks")
    Call<QIListResponse> getQICompletedTaskList();

    @GET("/v1/profile")
    Call<List<ProfileModel>> getProfile();

    @POST("/v1/qiform")
    Call<LoginResponse> setCreateQI(@Body QIRequest model);

    @POST("/v1/createsupertask")
    Call<LoginResponse> setCreateSuperTask(@Body SuperTaskRequest model);

    @GET("/v1/getsvlist")
    Call<ArrayList<SuperVisorListModel>> getSupervisorListSpinner();

    /**
     * Several methods below post different body classes to /v1/updateissue. Gson serializes
     * whichever object is passed, so the chosen body type sets the JSON the server receives.
     */
    @POST("/v1/updateissue")
    Call<LoginResponse> getUpdateIssue(@Body RequestUpdateCustomField model);

    @POST("/v1/updateissue")
    Call<LoginResponse> getUpdateIssueAcceptReject(@Body RequestSuperTaskAcceptModel model);

    /**
     * This overload shares its name and path with the one above. Java picks between them by the
     * static type of the argument, RequestSuperTaskAcceptModel or RequestAutoReject.
     */
    @POST("/v1/updateissue")
    Call<LoginResponse> getUpdateIssueAcceptReject(@Body RequestAutoReject model);

    @POST("/v1/updateqitask")
    Call<LoginResponse> getUpdateIssue(@Body QIRequest model);

    @POST("/v1/updateissue")
    Call<LoginResponse> getRemoveUnCompleteTask(@Body RequestUpdateCustomFieldIssues model);

    /**
     * Posts to the same path as setCreateSuperTask, but with an IssueModelCrew body.
     */
    @POST("/v1/createsupertask")
    Call<LoginResponse> setRessignUncompleteTaskToCrew(@Body IssueModelCrew model);

    @POST("/v1/updateissue")
    Call<LoginResponse> setRessignUncompleteTaskToSupervisor(@Body RequestUpdateCustomField model);

    @POST("/v1/updateissue")
    Call<LoginResponse> getUpdateIssueReassign(@Body ReassignRequest model);

    /**
     * The escaped quotes in the first part name make Retrofit's Content-Disposition read
     * form-data; name="profile_photo"; filename="profile_photo", which marks that part as a file
     * upload. The other five parts are plain form fields: userid, email, phone_number, first_name
     * and last_name.
     */
    @Multipart
    @POST("/v1/updateprofile")
    Call<LoginResponse> setProfile(@Part("profile_photo\"; filename=\"profile_photo") RequestBody file, @Part("userid") RequestBody name,
                                   @Part("email") RequestBody email, @Part("phone_number") RequestBody contact,
                                   @Part("first_name") RequestBody fname, @Part("last_name") RequestBody lastname);

    @POST("/v1/forgotpassword")
    Call<LoginResponse> setForgotPassword();

    @POST("/v1/resetpassword")
    Call<LoginResponse> setPassword();


    /**
     * Applies the same embedded-filename form to both signature parts, giving files named sv_sign
     * and client_sign, alongside a plain qi_id field.
     */
    @Multipart
    @POST("/v1/qicompletionsign")
    Call<LoginResponse> setSignatureData(@Part("sv_sign\"; filename=\"sv_sign") RequestBody file, @Part("client_sign\"; filename=\"client_sign") RequestBody name,
                                         @Part("qi_id") RequestBody id);

    @GET("/v1/crewtasksreview")
    Call<ReviewTaskListResponse> getTeamUserReviewTaskList();

    @GET("/v1/reviewtaskofsv")
    Call<TaskReviewResponse> getTaskReview();

    @GET("/v1/teamstatsforreview")
    Call<List<TeamStatusModel>> getTaskReviewList();

    @POST("/v1/addtrainingviewcount")
    Call<LoginResponse> postVideoToServer();

    @POST("/v1/shift")
    Call<StartShiftResponse> postStartShift();

    @GET("/v1/compayspecificdoc")
    Call<HelpResponse> getHelpData();

    @GET("/v1/restartshift")
    Call<StartShiftResponse> postRestartShift();

    /**
     * Has no leading slash, so the path is appended to the base URL's path; against
     * BASE_URL_NFC_local it reaches the /api/v1/location-details path.
     */
    @GET("v1/location-details")
    Call<NFCTaskData> getNFCTask();

    /**
     * Also relative to the base path, and its reply is parsed as the same TaskListResponse that
     * getIssue returns.
     */
    @POST("v1/create-task-on-redmine")
    Call<TaskListResponse> getNFCUpdateIssue(@Body NFCIssueTask model);

    @POST("/v1/submitdocfeedback")
    Call<LoginResponse> postFeedbackToServer(@Body RequestFAQ model);

    /**
     * Takes a raw JsonObject, so the caller builds the body's fields by hand and Gson writes them
     * as they are.
     */
    @POST("/v1/svnote")
    Call<LoginResponse> postEndofSummaryNotes(@Body JsonObject object);

    /**
     * Returns the undecoded ResponseBody, so no Gson mapping runs, and the caller must read and
     * close the body itself.
     */
    @GET("/v1/fetchtasksfromredmine")
    Call<ResponseBody> checkTasklistCount();

    /**
     * Shares its path with arraycrewRatedtask below: this one expects a single JSON object, that
     * one an array.
     */
    @GET("/v1/crewratedtask")
    Call<RatedModel> crewRatedtask();

    @GET("/v1/getlistoflocations")
    Call<NFCResponseModel> getNFCLocationList();

    @GET("/v1/crewratedtask")
    Call<List<RatedModel>> arraycrewRatedtask();

    /**
     * Posts an empty body, and a successful reply is parsed into ErrorResponse.
     */
    @POST("/v1/bindlocationnfc")
    Call<ErrorResponse> postNFCTOServer();

}
