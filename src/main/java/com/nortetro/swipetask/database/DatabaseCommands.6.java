package com.nortetro.swipetask.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nortetro.swipetask.model.CategoryData;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.Query;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import java.util.Date;
import java.util.List;

public class DatabaseCommands {
	private static OpenHelper m_databaseHelper;
	private static SQLiteDatabase m_db;


	public static void insertCategory(List<CategoryData> task_list) {
		m_db = m_databaseHelper.getWritableDatabase();

		try {

			Query queryJML = new Query();
			for (int i = 0; i < task_list.size(); i++) {
				CategoryData model = task_list.get(i);

				// rows are sent in batches of 50 per INSERT statement
				if (queryJML.count == 50) {
					queryJML.count = 0;
					queryJML.taskList.add(queryJML.querytaskbasicinfo);
					queryJML.querytaskbasicinfo = "";
				}
				queryJML.count++;
				long id = model.getId();
				String category_name = String.valueOf(model.getCategory()).replace("'", "''");

				if (TextUtils.isEmpty(queryJML.querytaskbasicinfo)) {
					queryJML.querytaskbasicinfo = "INSERT OR IGNORE INTO task_category (category_id,category_name)"
							+ "VALUES("

							+ id
							+ ","
							+ "'"
							+ category_name
							+ "')";

				} else {

					queryJML.querytaskbasicinfo = queryJML.querytaskbasicinfo
							+ "," + "(" + id + "," + "'" + category_name + "')";

				}
				if ((task_list.size() - 1) == i) {
					queryJML.taskList.add(queryJML.querytaskbasicinfo);
				}

			}

			if (queryJML.taskList.size() > 0) {
				for (int i = 0; i < queryJML.taskList.size(); i++) {
					Logger.e("@@@ " + queryJML.taskList.get(i));
					m_db.execSQL(queryJML.taskList.get(i));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}


	public static void insertIQImages(long qi_id, long task_id,
			String image_path, int user_id) {
		m_db = m_databaseHelper.getWritableDatabase();

		try {
			String current_date = MyUtils.getCurrentTimeStamp();
			ContentValues map = new ContentValues();
			map.put("qi_id", qi_id);
			map.put("task_id", task_id);
			map.put("task_date", current_date);
			map.put("image_path", image_path);
			map.put("user_id", user_id);

			m_db.insert("sv_qi_images", null, map);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}
	
	
	
	
	public static void insertImages(long task_id,
			String image_path, long user_id,String current_date) {
		m_db = m_databaseHelper.getWritableDatabase();

		try {
			ContentValues map = new ContentValues();
			map.put("task_id", task_id);
			map.put("task_date", current_date);
			map.put("image_path", image_path);
			map.put("user_id", user_id);

			m_db.insert("sv_task_images", null, map);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}
	

	public static void insertNotification(NotificationModel notificationModel) {
		m_db = m_databaseHelper.getWritableDatabase();

		Cursor data_cursor = null;

		try {

			String query_get = "SELECT * FROM supertask_list WHERE task_id = "
					+ notificationModel.getTask_id();

			data_cursor = m_db.rawQuery(query_get, null);
			if (data_cursor != null && data_cursor.getCount() > 0) {

			} else {
				String query_insert = "INSERT INTO supertask_list (task_id,task_name,subject,five_min_duration,isfive_min_notification,ten_min_duration,isten_min_upload)"
						+ " VALUES (" + notificationModel.getTask_id() + ",'"
						+ String.valueOf(notificationModel.getTitle()).replace("'", "''") + "','"
						+ String.valueOf(notificationModel.getSubject()).replace("'", "''") + "',";
				long current_date_start = 0, current_date_end = 0;

				if (Constant.isChangeTime) {
					current_date_start = new Date(
							System.currentTimeMillis() + 60000).getTime();
					current_date_end = new Date(
							System.currentTimeMillis() + 120000).getTime();

				} else {
					current_date_start = new Date(System.currentTimeMillis()
							+ (5 * 60 * 1000)).getTime();
					current_date_end = new Date(
							System.currentTimeMillis() + (10 * 60 * 1000))
							.getTime();
				}

				query_insert = query_insert + current_date_start + "," + 0
						+ "," + current_date_end + "," + 0 + ")";

				Logger.e("@@@@@ SQL :" + query_insert);
				
				m_db.execSQL(query_insert);

				Logger.e("@@@@@ INSERT SUPER TASK :");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (data_cursor != null) {
				data_cursor.close();
			}
			m_db.close();
		}
	}


	public static void insertSVTaskImage_List(
			List<TaskDetailModel> task_list, int user_id) {
		String current_date = MyUtils.getCurrentTimeStamp();

		for (int i = 0; i < task_list.size(); i++) {
			List<ImageDataModel> model = task_list.get(i).getAttachments();
			if (model != null) {
				String path = "";

				for (int j = 0; j < model.size(); j++) {

					String directory = "";
					String filename = "";
					if (model.get(j).getUrl() != null
							&& !TextUtils.isEmpty((model.get(j).getUrl()))) {
						directory = model.get(j).getUrl();
					}
					if (model.get(j).getFile() != null
							&& !TextUtils.isEmpty((model.get(j).getFile()))) {
						filename = model.get(j).getFile();
					}

					if (filename != null && !TextUtils.isEmpty(filename)) {
						if (directory != null && !TextUtils.isEmpty(directory)) {

							path = directory + filename;

							insertImages(task_list.get(i).getTask_id(), path,
									user_id, current_date);
						}
					}
				}

			}
		}
	}
	
	
	public static void insertSVTask_List(List<TaskDetailModel> task_list,
			int user_id) {
		m_db = m_databaseHelper.getWritableDatabase();

		try {

			Query queryJML = new Query();
			for (int i = 0; i < task_list.size(); i++) {
				TaskDetailModel model = task_list.get(i);

				// rows are sent in batches of 50 per INSERT statement
				if (queryJML.count == 50) {
					queryJML.count = 0;
					queryJML.taskList.add(queryJML.querytaskbasicinfo);
					queryJML.taskDetailList.add(queryJML.querytaskdetailedinfo);
					queryJML.querytaskbasicinfo = "";
					queryJML.querytaskdetailedinfo = "";
				}
				queryJML.count++;
				long task_id = model.getTask_id();
				long parent_id = 0;
				if (model.getParent() != null) {
					parent_id = model.getParent().getId();
				}
				String task_name = "";
				if (model.getSubject() != null) {
					task_name = model.getSubject().replaceAll("'", "''");
				}
				
				String notes = "";

				if (model.getJournals() != null
						&& model.getJournals().size() > 0) {
					notes = model.getJournals().get(0).getNotes()
							.replaceAll("'", "''");
				}
				

				String start_date_system = null, end_date_system = null;
				String start_date_user = null, end_date_user = null;
				String start_shift_date = null, end_shift_date = null;

				String actual_duration = "";
				String location = "";
				String area = "";
				float rating = 0;
				String ratingdatetime = null;

				long shift_id = 0;
				String shift_name = "";
				long task_type_id = 0;
				String task_type_name = "";
				

				long actualstartdate_time = 0;
				long actualenddate_time = 0;
				long actualduration = 0;
				long reviewer_id = 0;
				long rating_id = 0;
				long ratingdatetime_id = 0;

				if (model.getCustom_fields() != null) {
					for (int j = 0; j < model.getCustom_fields().size(); j++) {

						if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("training video")) {
							long training_video_id = 0;
							String training_video_name = "";
							String training_video_value = "";
							training_video_id = model.getCustom_fields()
									.get(j).getId();
							training_video_name = model.getCustom_fields()
									.get(j).getName()
									.replaceAll("'", "''");
							training_video_value = model.getCustom_fields()
									.get(j).getValue();
							

						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase().equalsIgnoreCase("shift")) {
							shift_id = model.getCustom_fields().get(j)
									.getId();
							shift_name = String.valueOf(model.getCustom_fields().get(j)
									.getValue()).replace("'", "''");
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("tasktype")) {
							task_type_id = model.getCustom_fields().get(j)
									.getId();
							task_type_name = model.getCustom_fields().get(j)
									.getValue().replace("'", "''");

							if (!task_type_name.toLowerCase()
									.equalsIgnoreCase(
											"Periodic".toLowerCase())) {
								task_type_name.toLowerCase()
										.equalsIgnoreCase(
												"Supertask".toLowerCase());
							}

						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("start_timestamp")) {
							
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								start_date_user = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue() + ":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("end_timestamp")) {
							
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								end_date_user = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue() + ":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("actualend_timestamp")) {
							actualenddate_time = model.getCustom_fields()
									.get(j).getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								end_date_system = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue() + ":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("actualstart_timestamp")) {
							actualstartdate_time = model.getCustom_fields()
									.get(j).getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								start_date_system = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue()+":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("actualduration")) {
							actualduration = model.getCustom_fields().get(j)
									.getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								actual_duration = model.getCustom_fields().get(
										j).getValue().replace("'", "''");
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase().equalsIgnoreCase("location")) {
							location = model.getCustom_fields().get(j)
									.getValue().replaceAll("'", "''");
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase().equalsIgnoreCase("area")) {
							area = model.getCustom_fields().get(j).getValue()
									.replaceAll("'", "''");
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("shift_startTime")) {
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {

								start_shift_date = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue()+":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("shift_endtime")) {
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								end_shift_date = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue()+":00";
							}
						}
						else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("rating")) {
							rating_id=model.getCustom_fields().get(j).getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								rating = Float.parseFloat(model.getCustom_fields().get(j).getValue());
							}
						}
						else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("reviewer_id")) {
							reviewer_id=model.getCustom_fields().get(j).getId();
						}
						else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("rating_datetime")) {
							ratingdatetime_id=model.getCustom_fields().get(j).getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								ratingdatetime = model.getCustom_fields().get(j).getValue();
							}
						}
						
					}
				}
				long diff = 0;
				if (!TextUtils.isEmpty(start_date_user)
						&& !TextUtils.isEmpty(end_date_user)) {
					diff = getSystemDuration(end_date_user, start_date_user);
				}

				long project_id = 0;
				String project_name = "";
				if (model.getProject() != null) {
					project_id = model.getProject().getId();
					project_name = model.getProject().getName()
							.replaceAll("'", "''");
				}
				
				
				long tracker_id = 0;
				String tracker_name = "";
				if (model.getTracker() != null) {
					tracker_id = model.getTracker().getId();
					tracker_name = model.getTracker().getName()
							.replaceAll("'", "''");
				}
				
				
				long status_id = 0;
				String status_name = "";
				if (model.getStatus() != null) {
					status_id = model.getStatus().getId();
					status_name = model.getStatus().getName()
							.replaceAll("'", "''");
				}
				
				long priority_id = 0;
				String priority_name = "";
				if (model.getPriority() != null) {
					priority_id = model.getPriority().getId();
					priority_name = model.getPriority().getName();
				}
				long author_id = 0;
				String author_name = "";
				if (model.getAuthor() != null) {
					author_id = model.getAuthor().getId();
					author_name = model.getAuthor().getName()
							.replaceAll("'", "''");
				}
				
				
				String description = "";
				if (model.getDescription() != null) {
					description = model.getDescription().replaceAll("'", "''");
				}
				
				float estimated_hours = 0;
				if (model.getEstimated_hours() != 0
						|| model.getEstimated_hours() != 0) {
					estimated_hours = (float) model.getEstimated_hours();
				}
				
				if(start_date_user==null){
					start_date_user=null;
				}else{
					start_date_user="'"+start_date_user.replace("'", "''")+"'";
					
				}
				
				if(end_date_user==null){
					end_date_user=null;
				}else{
					end_date_user="'"+end_date_user.replace("'", "''")+"'";
					
				}
				
				if(start_date_system==null){
					start_date_system=null;
				}else{
					start_date_system="'"+start_date_system.replace("'", "''")+"'";
					
				}
				
				if(end_date_system==null){
					end_date_system=null;
				}else{
					end_date_system="'"+end_date_system.replace("'", "''")+"'";
					
				}
				
				if(start_shift_date==null){
					start_shift_date=null;
				}else{
					start_shift_date="'"+start_shift_date.replace("'", "''")+"'";
					
				}
				
				if(end_shift_date==null){
					end_shift_date=null;
				}else{
					end_shift_date="'"+end_shift_date.replace("'", "''")+"'";
					
				}
				
				if(ratingdatetime==null){
					ratingdatetime=null;
				}else{
					ratingdatetime="'"+ratingdatetime.replace("'", "''")+"'";
					
				}

				if (TextUtils.isEmpty(queryJML.querytaskbasicinfo)) {
					queryJML.querytaskbasicinfo = "INSERT OR REPLACE INTO sv_task_list (task_id, parent_id, task_name, start_date_system, end_date_system, start_date_user, end_date_user, start_shift_date, end_shift_date, rating, actual_duration, location, area, user_id, notes, ratingdatetime)"
							+ "VALUES ("

							+ task_id + "," + parent_id + "," + "'" + task_name
							+ "'," + start_date_user + "," + end_date_user
							+ "," + start_date_system + "," + end_date_system + ","
							+ start_shift_date + "," + end_shift_date + ","
							+ rating+ "," + "'" + actual_duration + "'," + "'"
							+ location + "'," + "'" + area + "'," + user_id
							+ "," + "'" + notes + "'," + ratingdatetime+ ")";

					queryJML.querytaskdetailedinfo = "INSERT OR REPLACE INTO sv_task_list_detail (task_id, project_id, project_name, shift_id, shift_name, task_type_id, task_type_name, actual_start_time_stamp_id, actual_end_time_stamp_id, actual_duration_id,reviewer_id,rating_id,ratingdatetime_id)"
							+ " VALUES ("

							+ task_id + "," + project_id + "," + "'"
							+ project_name + "'," + shift_id + "," + "'"
							+ shift_name + "'," + task_type_id + "," + "'"
							+ task_type_name + "'," + actualstartdate_time
							+ "," + actualenddate_time + "," + actualduration+ "," + reviewer_id + ","
							+ rating_id + "," + ratingdatetime_id+ ")";

				} else {
					queryJML.querytaskbasicinfo = queryJML.querytaskbasicinfo
							+ ","
							+ "("

							+ task_id + "," + parent_id + "," + "'" + task_name
							+ "'," + start_date_user + "," + end_date_user
							+ "," + start_date_system + "," + end_date_system + ","
							+ start_shift_date + "," + end_shift_date + ","
							+ rating + "," + "'" + actual_duration + "'," + "'"
							+ location + "'," + "'" + area + "'," + user_id
							+ "," + "'" + notes + "'," + ratingdatetime + ")";

					queryJML.querytaskdetailedinfo = queryJML.querytaskdetailedinfo
							+ ","
							+ "("

							+ task_id + "," + project_id + "," + "'"
							+ project_name + "'," + shift_id + "," + "'"
							+ shift_name + "'," + task_type_id + "," + "'"
							+ task_type_name + "'," + actualstartdate_time
							+ "," + actualenddate_time + "," + actualduration+ "," + reviewer_id + ","
							+ rating_id + "," + ratingdatetime_id+ ")";

				}

				if ((task_list.size() - 1) == i) {
					queryJML.taskList.add(queryJML.querytaskbasicinfo);
					queryJML.taskDetailList
							.add(queryJML.querytaskdetailedinfo);
				}

			}

			if (queryJML.taskList.size() > 0) {
				for (int i = 0; i < queryJML.taskList.size(); i++) {
					Logger.e("@@@ " + queryJML.taskList.get(i));
					Logger.e("@@@ " + queryJML.taskDetailList.get(i));
					m_db.execSQL(queryJML.taskList.get(i));
					m_db.execSQL(queryJML.taskDetailList.get(i));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}

}
