package com.nortetro.swipetask.database;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.nortetro.swipetask.model.Query;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class DatabaseCommands {

	private static SQLiteDatabase m_db = null;
	private static OpenHelper m_databaseHelper = null;

	public static void insertTask_List(TaskDetailModel taskDetailModel) {
		Logger.e("@@@@@ KB Database: ");
		// getting here start date time of subtask

		String dateTimeString = null;
		if (taskDetailModel.getCustom_fields() != null) {
			for (int i = 0; i < taskDetailModel.getCustom_fields().size(); i++) {

				if (taskDetailModel.getCustom_fields().get(i).getName()
						.toLowerCase()
						.equalsIgnoreCase("Start_timestamp")) {
					dateTimeString = MyUtils.getCurrentDate() + " "
							+ taskDetailModel.getCustom_fields().get(i).getValue()
							+ ":00";
				}

			}
		}
		if (dateTimeString != null) {
			taskDetailModel.setmTaskDateTime(MyUtils.getMySystemDate(dateTimeString));
		}

		try {
			m_db = m_databaseHelper.getWritableDatabase();
			Query q = new Query();

			if (q.count == 50) {
				q.count = 0;
				q.taskList.add(q.querytaskbasicinfo);
				q.taskDetailList.add(q.querytaskdetailedinfo);
				q.querytaskbasicinfo = "";
				q.querytaskdetailedinfo = "";
			}

			q.count++;

			long taskId = taskDetailModel.getTask_id();
			long parentId = 0;
			if (taskDetailModel.getParent() != null)
				parentId = taskDetailModel.getParent().getId();
			String subject = taskDetailModel.getSubject() != null ? taskDetailModel
					.getSubject().replaceAll("'", "''") : "";

			String startDateSystem = taskDetailModel.getStart_date() != null
					&& taskDetailModel.getStart_date().length() > 0 ? taskDetailModel
							.getStart_date() : null;
							String startDateUser = null;
							String endDateUser = null;
							long shiftId = 0;
							String shiftName = "";
							long taskTypeId = 0;
							String taskTypeName = "";
							String trainingVideoName = "";
							String startTimeStamp = null;
							String endTimeStamp = null;
							long actualStartTimeStampId = 0;
							long actualEndTimeStampId = 0;
							long actualDurationId = 0;
							long systemDuration = 0;
							long userDuration = 0;
							long trainingId = 0;
							long taskTypeCode = 0;
							String trainingVideoLink = "";
							String location = "";
							String area = "";
							String nfc_location_id = "";

							if (taskDetailModel.getCustom_fields() != null) {
								for (int i = 0; i < taskDetailModel.getCustom_fields()
										.size(); i++) {

									if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("training video")) {
										trainingId = taskDetailModel
												.getCustom_fields().get(i).getId();
										trainingVideoName = taskDetailModel
												.getCustom_fields().get(i)
												.getName().replaceAll("'", "''");
										trainingVideoLink = String.valueOf(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()).replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("shift")) {
										shiftId = taskDetailModel
												.getCustom_fields().get(i).getId();
										shiftName = taskDetailModel
												.getCustom_fields().get(i)
												.getValue().replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("tasktype")) {
										taskTypeId = taskDetailModel
												.getCustom_fields().get(i).getId();
										taskTypeName = taskDetailModel
												.getCustom_fields().get(i)
												.getValue();
										if (taskTypeName
												.toLowerCase()
												.equalsIgnoreCase(
														"Periodic"
														.toLowerCase()))
															taskTypeCode = 1;
										else if (taskTypeName.toLowerCase()
												.equalsIgnoreCase(
														"Supertask"
														.toLowerCase()))
															taskTypeCode = 2;
										else if (taskTypeName.toLowerCase()
												.equalsIgnoreCase(
														"reassigned".toLowerCase()))
															taskTypeCode = 3;
										else
											taskTypeCode = 0;
										taskTypeName = taskTypeName.replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("start_timestamp")) {
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()))
											startTimeStamp = MyUtils
													.getCurrentDate()
													+ " "
													+ taskDetailModel
													.getCustom_fields()
													.get(i).getValue()
													+ ":00";

									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("end_timestamp")) {
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()))
											endTimeStamp = MyUtils
													.getCurrentDate()
													+ " "
													+ taskDetailModel
													.getCustom_fields()
													.get(i).getValue()
													+ ":00";

									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("actualend_timestamp")) {
										actualEndTimeStampId = taskDetailModel
												.getCustom_fields().get(i).getId();
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()))
											endDateUser = (startDateSystem == null ? MyUtils
													.getCurrentDate()
													: startDateSystem)
													+ " "
													+ taskDetailModel
													.getCustom_fields()
													.get(i).getValue()
													+ ":00";

									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("actualstart_timestamp")) {
										actualStartTimeStampId = taskDetailModel
												.getCustom_fields().get(i).getId();
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()))
											startDateUser = MyUtils
													.getCurrentDate()
													+ " "
													+ taskDetailModel
													.getCustom_fields()
													.get(i).getValue()
													+ ":00";

									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("actualduration")) {
										actualDurationId = taskDetailModel
												.getCustom_fields().get(i).getId();
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue())) {
											String time = taskDetailModel
													.getCustom_fields().get(i)
													.getValue();
											try {
												SimpleDateFormat df = new SimpleDateFormat(
														"HH:mm:ss");
												df.setTimeZone(TimeZone
														.getTimeZone("UTC"));
												Date d = df.parse(time);
												userDuration = d.getTime() / 1000L;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("location")) {
										location = taskDetailModel
												.getCustom_fields().get(i)
												.getValue().replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("area")) {
										area = taskDetailModel
												.getCustom_fields().get(i)
												.getValue().replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("location_id")) {
										nfc_location_id = taskDetailModel
												.getCustom_fields().get(i)
												.getValue().replaceAll("'", "''");
									}
								}
							}

							if (TextUtils.isEmpty(startTimeStamp)
									|| TextUtils.isEmpty(endTimeStamp))
								systemDuration = 0;
							else {
								systemDuration = getSystemDuration(
										endTimeStamp, startTimeStamp);
							}
							if (startTimeStamp != null)
								startTimeStamp = startTimeStamp.replaceAll("'", "''");
							if (endTimeStamp != null)
								endTimeStamp = endTimeStamp.replaceAll("'", "''");

							long project_id = 0;
							String project_name = "";
							if (taskDetailModel.getProject() != null) {
								project_id = taskDetailModel.getProject().getId();
								project_name = taskDetailModel.getProject()
										.getName().replaceAll("'", "''");
							}

							long tracker_id = 0;
							String tracker_name = "";
							if (taskDetailModel.getTracker() != null) {
								tracker_id = taskDetailModel.getTracker().getId();
								tracker_name = taskDetailModel.getTracker()
										.getName().replaceAll("'", "''");
							}

							long status_id = 0;
							String status_name = "";
							if (taskDetailModel.getStatus() != null) {
								status_id = taskDetailModel.getStatus().getId();
								status_name = String.valueOf(taskDetailModel.getStatus().getName())
										.replaceAll("'", "''");
							}

							long priority_id = 0;
							String priority_name = "";
							if (taskDetailModel.getPriority() != null) {
								priority_id = taskDetailModel.getPriority().getId();
								priority_name = taskDetailModel.getPriority()
										.getName().replaceAll("'", "''");
							}

							long author_id = 0;
							String author_name = "";
							if (taskDetailModel.getAuthor() != null) {
								author_id = taskDetailModel.getAuthor().getId();
								author_name = taskDetailModel.getAuthor().getName()
										.replaceAll("'", "''");
							}

							String description = taskDetailModel.getDescription() != null ? taskDetailModel
									.getDescription().replaceAll("'", "''")
									: "";

									double estimated_hours = taskDetailModel
											.getEstimated_hours() != 0
											|| taskDetailModel.getEstimated_hours() != 0 ? taskDetailModel
											.getEstimated_hours() : 0;

											startDateUser = startDateUser == null ? null : "'"
													+ startDateUser.replaceAll("'", "''") + "'";
											endDateUser = endDateUser == null ? null : "'"
													+ endDateUser.replaceAll("'", "''") + "'";

											int taskCompleteFlag = endDateUser == null ? 0 : 1;
											int task_priority = endDateUser != null ? 1 : 0;

											if (TextUtils.isEmpty(q.querytaskbasicinfo)) {
												q.querytaskbasicinfo = "INSERT OR IGNORE INTO task_list "
														+ "(task_id,parent_id,task_name,start_date_system,end_date_system,system_duration,trainning_id,"
														+ "training_video_name,training_video_link,type_id,location,area,nfc_location_id,start_date_user,end_date_user,user_duration,is_task_complete,task_priority)"
														+ "VALUES ("
														+ taskId
														+ ","
														+ parentId
														+ ",'"
														+ subject
														+ "','"
														+ startTimeStamp
														+ "','"
														+ endTimeStamp
														+ "',"
														+ systemDuration
														+ ","
														+ trainingId
														+ ",'"
														+ trainingVideoName
														+ "','"
														+ trainingVideoLink
														+ "',"
														+ taskTypeCode
														+ ",'"
														+ location
														+ "','"
														+ area
														+ "','"
														+ nfc_location_id
														+ "',"
														+ startDateUser
														+ ","
														+ endDateUser
														+ ","
														+ userDuration
														+ ","
														+ taskCompleteFlag
														+ ","
														+ task_priority
														+ ")";

												q.querytaskdetailedinfo = "INSERT OR IGNORE INTO task_list_detail "
														+ "(task_id,project_id,project_name,tracker_id,tracker_name,status_id,status_name,priority_id,priority_name,author_id,author_name,description,shift_id,shift_name,estimated_hours,task_type_id,task_type_name,actual_start_time_stamp_id,actual_end_time_stamp_id,"
														+ "actual_duration_id) VALUES ("
														+ taskId
														+ ","
														+ project_id
														+ ",'"
														+ project_name
														+ "',"
														+ tracker_id
														+ ",'"
														+ tracker_name
														+ "',"
														+ status_id
														+ ",'"
														+ status_name
														+ "',"
														+ priority_id
														+ ",'"
														+ priority_name
														+ "',"
														+ author_id
														+ ",'"
														+ author_name
														+ "','"
														+ description
														+ "',"
														+ shiftId
														+ ",'"
														+ shiftName
														+ "',"
														+ estimated_hours
														+ ","
														+ taskTypeId
														+ ",'"
														+ taskTypeName
														+ "',"
														+ actualStartTimeStampId
														+ ","
														+ actualEndTimeStampId
														+ ","
														+ actualDurationId
														+ ")";

											} else {
												q.querytaskbasicinfo = q.querytaskbasicinfo
														+ ","
														+ "("
														+ taskId
														+ ","
														+ parentId
														+ ",'"
														+ subject
														+ "','"
														+ startTimeStamp
														+ "','"
														+ endTimeStamp
														+ "',"
														+ systemDuration
														+ ","
														+ trainingId
														+ ",'"
														+ trainingVideoName
														+ "','"
														+ trainingVideoLink
														+ "',"
														+ taskTypeCode
														+ ",'"
														+ location
														+ "','"
														+ area
														+ "','"
														+ nfc_location_id
														+ "',"
														+ startDateUser
														+ ","
														+ endDateUser
														+ ","
														+ userDuration
														+ ","
														+ taskCompleteFlag
														+ ","
														+ task_priority
														+ ")";

												q.querytaskdetailedinfo = q.querytaskdetailedinfo
														+ ","
														+ "("
														+ taskId
														+ ","
														+ project_id
														+ ",'"
														+ project_name
														+ "',"
														+ tracker_id
														+ ",'"
														+ tracker_name
														+ "',"
														+ status_id
														+ ",'"
														+ status_name
														+ "',"
														+ priority_id
														+ ",'"
														+ priority_name
														+ "',"
														+ author_id
														+ ",'"
														+ author_name
														+ "','"
														+ description
														+ "',"
														+ shiftId
														+ ",'"
														+ shiftName
														+ "',"
														+ estimated_hours
														+ ","
														+ taskTypeId
														+ ",'"
														+ taskTypeName
														+ "',"
														+ actualStartTimeStampId
														+ ","
														+ actualEndTimeStampId
														+ ","
														+ actualDurationId + ")";
											}

											q.taskList.add(q.querytaskbasicinfo);
											q.taskDetailList.add(q.querytaskdetailedinfo);

											if (q.taskList.size() > 0) {
												Logger.e("@@@@@ KB Database if size : "
														+ q.taskList.size());
												for (int i = 0; i < q.taskList.size(); i++) {
													Logger.e("@@@ " + q.taskList.get(i));
													Logger.e("@@@ "
															+ q.taskDetailList.get(i));
													m_db.execSQL(q.taskList.get(i));
													m_db.execSQL(q.taskDetailList.get(i));
												}
											}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}

	// Throws any throwable without declaring it as a checked exception.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static class CustomComparator implements Comparator<TaskDetailModel> {
		@Override
		public int compare(TaskDetailModel modelT, TaskDetailModel modelO) {
			if (modelT.getmTaskDateTime() != null
					&& modelO.getmTaskDateTime() != null)
				return modelT.getmTaskDateTime().compareTo(
						modelO.getmTaskDateTime());
			else
				return -2;
		}
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, "swipe_task_db.sqlite", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.e("@@@@@ onCreate DB");
			db.execSQL("CREATE TABLE IF NOT EXISTS nfc_category (sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, task_id NUMERIC, category_id NUMERIC, notes VARCHAR, priority VARCHAR, upload BOOLEAN, system_date DATE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS nfc_category_images(sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, category_sr_id NUMERIC, image_path VARCHAR, task_id NUMERIC)");
			db.execSQL("CREATE TABLE IF NOT EXISTS supertask_list(task_id NUMBER, task_name VARCHAR, subject VARCHAR, five_min_duration NUMBER, isfive_min_notification BOOLEAN DEFAULT 0, ten_min_duration NUMBER, isten_min_upload BOOLEAN DEFAULT 0)");
			db.execSQL("CREATE TABLE IF NOT EXISTS task_category(category_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, category_name VARCHAR)");
			db.execSQL("CREATE TABLE IF NOT EXISTS task_list(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, parent_id NUMERIC DEFAULT null, task_name VARCHAR, start_date_system DATETIME, end_date_system DATETIME, start_date_user DATETIME DEFAULT null, estimate_date_user DATETIME DEFAULT null, end_date_user DATETIME DEFAULT null, system_duration NUMERIC DEFAULT null, user_duration NUMERIC DEFAULT 0, is_task_going_on BOOL DEFAULT 0, trainning_id NUMERIC DEFAULT null, training_video_name VARCHAR, training_video_link VARCHAR, type_id NUMERIC, is_task_complete BOOL DEFAULT 0, is_sync BOOL DEFAULT 1, task_priority NUMBER DEFAULT 0, buffer_duration NUMERIC DEFAULT 0, location VARCHAR, area VARCHAR, start_shift_date DATETIME, end_shift_date DATETIME, notes TEXT, issue NUMBER DEFAULT 0, nfc_location_id VARCHAR)");
			db.execSQL("CREATE TABLE IF NOT EXISTS task_list_detail(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, project_id NUMERIC DEFAULT null, project_name VARCHAR, tracker_id NUMERIC DEFAULT null, tracker_name VARCHAR, status_id NUMERIC DEFAULT null, status_name VARCHAR, priority_id NUMERIC DEFAULT null, priority_name VARCHAR, author_id NUMERIC DEFAULT null, author_name VARCHAR, description VARCHAR, shift_id NUMERIC DEFAULT null, shift_name VARCHAR, estimated_hours NUMERIC DEFAULT null, task_type_id NUMERIC, task_type_name VARCHAR, actual_start_time_stamp_id NUMERIC, actual_end_time_stamp_id NUMERIC, actual_duration_id NUMERIC)");
			db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_images(sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, task_id NUMBER, task_date DATETIME, image_path VARCHAR, user_id NUMBER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_list(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, parent_id NUMERIC, task_name VARCHAR, start_date_system DATETIME DEFAULT null, end_date_system DATETIME DEFAULT null, start_date_user DATETIME DEFAULT null, end_date_user DATETIME DEFAULT null, start_shift_date DATETIME DEFAULT null, end_shift_date DATETIME DEFAULT null, notes TEXT, rating FLOAT DEFAULT 0, actual_duration VARCHAR, location VARCHAR, area VARCHAR, user_id NUMBER, is_sync BOOLEAN DEFAULT 1, ratingdatetime DATETIME)");
			db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_list_detail(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, project_id NUMERIC, project_name VARCHAR, shift_id NUMERIC, shift_name VARCHAR, task_type_id NUMERIC, task_type_name VARCHAR, actual_start_time_stamp_id NUMERIC, actual_end_time_stamp_id NUMERIC, actual_duration_id NUMERIC, reviewer_id NUMBER, rating_id NUMBER, ratingdatetime_id NUMBER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS sv_qi_images(sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, qi_id NUMERIC, task_id NUMERIC, task_date DATETIME, image_path VARCHAR, user_id NUMBER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS qi_task_rating(task_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK,qi_id NUMERIC, project_id NUMERIC, clientInspectorName VARCHAR, clientInspectorlocation VARCHAR, rating FLOAT, notes TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.e("@@@@@ Update DB");
			db.execSQL("DROP TABLE IF EXISTS nfc_category");
			db.execSQL("DROP TABLE IF EXISTS nfc_category_images");
			db.execSQL("DROP TABLE IF EXISTS supertask_list");
			db.execSQL("DROP TABLE IF EXISTS sv_task_images");
			db.execSQL("DROP TABLE IF EXISTS sv_task_list");
			db.execSQL("DROP TABLE IF EXISTS sv_task_list_detail");
			db.execSQL("DROP TABLE IF EXISTS task_category");
			db.execSQL("DROP TABLE IF EXISTS task_list");
			db.execSQL("DROP TABLE IF EXISTS task_list_detail");
			db.execSQL("DROP TABLE IF EXISTS sv_qi_images");
			db.execSQL("DROP TABLE IF EXISTS qi_task_rating");

			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
