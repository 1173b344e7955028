/*
 * Uploads locally stored attendance records one at a time, each with its check-in and check-out
 * photos, and stamps them as sent once the server accepts them. Unless noFetch is set, it then
 * downloads the employee list and makes the local employee table match it. Both steps use the
 * shared App.db and the site code and password kept in preferences. Progress and errors go to
 * setMessage, which logs them and passes them to the optional callback. The first failed upload
 * ends the whole run.
 */
package gr.cyrovik.estaff;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshTask extends AsyncTask<Void, Void, Void> {
		/**
		 * May be null; setMessage then only logs.
		 */
		private TextViewCallback cb;
		/**
		 * When true, doInBackground returns right after the upload step and skips the employee
		 * fetch.
		 */
		private boolean noFetch;
		public RefreshTask(boolean noFetch, TextViewCallback cb) {
			this.cb = cb;
			this.noFetch = noFetch;
		}
		
	    /**
	     * Called from doInBackground, so cb receives messages on the worker thread, not the UI
	     * thread.
	     */
	    public void setMessage(String str) {
	    	if (cb != null) {
	    		cb.setMessage(str);
	    	}
	    	// String.valueOf turns a null message, such as a null getMessage(), into the text
	    	// "null".
	    	Log.d("REFRESH", String.valueOf(str));
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    }
		@Override
		protected void onPostExecute(final Void unused) {
		}

		@Override
		protected Void doInBackground(Void... args) {
			
			// Site credentials come from the same "cyrovik" preferences that SettingsActivity
			// writes.
			SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("cyrovik", Context.MODE_PRIVATE);
			

			
			JSONObject json;
	    	Cursor res;
	    	
	    	try {
	    		
	    		// Selects rows whose check-in has not been sent, or whose check-out is recorded
	    		// but not sent. The column indexes 0 to 5 used below follow this select order.
	    		res = App.db.rawQuery("select id, employeeId, checkInAt, checkOutAt, checkInSentAt, checkOutSentAt from attendance where checkInSentAt is null or (checkOutSentAt is null and checkOutAt is not null)", null);
	    	
		    	if (res.getCount() > 0) {
		    		setMessage("Uploading attendances (" + res.getCount() + ")");
			    	
			    	while (res.moveToNext()) {
						json = new JSONObject();
						json.put("employeeId", res.getInt(1));
						// Defaults keep every key present even when a photo cannot be read or
						// there is no check-out to send.
						json.put("checkInAt", 0);
						json.put("checkOutAt", 0);
						json.put("checkInImage", "");
						json.put("checkOutImage", "");
						
						try {
							// The check-in value is filled in for every selected row, even one
							// whose check-in was already sent. It also names the photo: a value of
							// 1500000000 reads "1500000000.jpg" from the app's files directory.
							json.put("checkInAt", res.getInt(2));
							File file = new File(App.getAppContext().getFilesDir(), res.getInt(2) + ".jpg");
							// A missing file gives length 0, and the FileInputStream constructor
							// then throws FileNotFoundException, leaving checkInImage empty.
							int size = (int) file.length();
							byte[] bytes = new byte[size];
							BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
						    buf.read(bytes, 0, bytes.length);
						    buf.close();
							json.put("checkInImage", Base64.encodeToString(bytes, Base64.DEFAULT));
						} catch (FileNotFoundException e) {
							Log.e("FILE1", e.toString());
						} catch (IOException e) {
							Log.e("FILE1", e.toString());
						}
						
						try {
							// The check-out is sent only when it is recorded and not yet sent;
							// otherwise checkOutAt stays 0.
							if (!res.isNull(3) && res.isNull(5)) {
								json.put("checkOutAt", res.getInt(3));
								File file = new File(App.getAppContext().getFilesDir(), res.getInt(3) + ".jpg");
								int size = (int) file.length();
								byte[] bytes = new byte[size];
								BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
							    buf.read(bytes, 0, bytes.length);
							    buf.close();
								json.put("checkOutImage", Base64.encodeToString(bytes, Base64.DEFAULT));
							}
						} catch (FileNotFoundException e) {
							Log.e("FILE2", e.toString());
						} catch (IOException e) {
							Log.e("FILE2", e.toString());
						}
						Log.d("JSON", json.toString());
					
						try {
							// The transaction covers only the local update below; the catch ends
							// it without marking success.
							App.db.beginTransaction();
							List<NameValuePair> data = new ArrayList<NameValuePair>();
			                data.add(new BasicNameValuePair("site", sharedPref.getString("site_code", "")));
			                data.add(new BasicNameValuePair("password", sharedPref.getString("site_password", "")));
			                data.add(new BasicNameValuePair("device", App.getDeviceID()));
							data.add(new BasicNameValuePair("data", json.toString()));
							// The server reports a rejection through an "error" key, with the text
							// under "reason".
							String content = Utilities.post(App.baseurl + "/sendAttendance", data);
							
					    	json = new JSONObject(content);
					    	
		        			if (json.has("error"))
	        				{
		        				// Throwing sends control to the catch, which stops the task, so
		        				// later rows wait for the next run.
		        				throw new Exception(json.getString("reason"));
	        				}
		        			else 
		        			{
		        				setMessage("Upload finished");
		        				setMessage("Update local record");
		        				
    					    	// Seconds since the epoch.
    					    	long timestamp = (new Date().getTime() / 1000);
    					    	
    					    	ContentValues values = new ContentValues();
    					    	values.put("id", res.getInt(0));
    					    	
    					    	// Only columns that are still null get stamped, so a check-in sent
    					    	// earlier keeps its first time.
    					    	if (res.isNull(4)) values.put("checkInSentAt", timestamp);
    					    	if (!res.isNull(3) && res.isNull(5)) values.put("checkOutSentAt", timestamp);
    					    	App.db.update("attendance", values, "id="+res.getInt(0), null);
    					    	App.db.setTransactionSuccessful();
    					    	App.db.endTransaction();
		        			}
		        			
						} catch (Exception e) {
							try {
								setMessage(e.getMessage());
								setMessage("Upload failed");
								
								Log.e("UPLOAD", e.toString());
								App.db.endTransaction();
							} catch (Exception ee) {
								Log.e("UPLOAD", ee.toString());
								setMessage("Something went wrong");
								setMessage(ee.getMessage());
							}
							
							// On any failure the cursor is closed and the task returns. The
							// remaining rows and the employee fetch are skipped, and the unsent
							// rows are selected again next time.
							res.close();
							return null;
						}
			    	}
			    	
		    	}
		    	res.close();
	    	} catch (Exception e) {
	    		Log.e("UPLOAD", e.toString());
				setMessage("Something went wrong");
				setMessage(e.getMessage());
	    		return null;
	    	}
	    	
	    	
	    	// return at this point if we don't need refreshing
	    	if (noFetch) {
	    		return null;
	    	}
	    	
			try {
				setMessage("Fetching employees");
				
                List<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("site", sharedPref.getString("site_code", "")));
                data.add(new BasicNameValuePair("password", sharedPref.getString("site_password", "")));
                data.add(new BasicNameValuePair("device", App.getDeviceID()));

                String content = Utilities.post(App.baseurl + "/getEmployees", data);
                Log.d("JSON", content);
		    	json = new JSONObject(content);

    			if (json.has("error"))
				{
    				setMessage(json.getString("reason"));
    				setMessage("Fetch failed");
				}
    			else 
    			{
		    		App.db.beginTransaction();
		    		// Each employee object must hold all seven keys read below. A missing key
		    		// throws JSONException, and the catch below ends the transaction.
		    		JSONArray employees = json.getJSONArray("employees");
		    		List<Integer> ids = new ArrayList<Integer>();
		    		
			      	for (int i = 0; i < employees.length(); i++) {
			      		ContentValues values = new ContentValues();
				    	values.put("id", employees.getJSONObject(i).getInt("id"));
				    	values.put("displayName", employees.getJSONObject(i).getString("displayName"));
				    	values.put("fullName", employees.getJSONObject(i).getString("fullName"));
				    	values.put("title", employees.getJSONObject(i).getString("title"));
				    	values.put("pin", employees.getJSONObject(i).getInt("pin"));
				    	values.put("hash", employees.getJSONObject(i).getString("hash"));
				    	values.put("takePhoto", employees.getJSONObject(i).getBoolean("takePhoto"));
				    	
				    	// Returns the number of rows changed. For an id not yet stored it is 0, so
				    	// the row is inserted instead.
				    	int u = App.db.updateWithOnConflict("employee", values, "id="+employees.getJSONObject(i).getInt("id"), null, SQLiteDatabase.CONFLICT_NONE);
				    	if (u != 1) {
				    		App.db.insertWithOnConflict("employee", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				    	}			    	
			      		ids.add(employees.getJSONObject(i).getInt("id"));
		      		}
			      	
			      	// For ids 3 and 7 this builds "3,7,0". The trailing 0 keeps the list valid
			      	// when the server sends no employees, and in that case every employee whose id
			      	// is not 0 is deleted.
			      	String idlist = "";
			      	for (int id : ids) idlist += id + ",";
			      	idlist += "0";
			      	
			      	// Removes local employees that the server no longer lists.
			      	App.db.delete("employee", "id not in (" + idlist + ")", null);
			      	
	    		 	App.db.setTransactionSuccessful();
			      	App.db.endTransaction();
			      	setMessage("Fetched " + employees.length() + " employees");
			      	setMessage("Done");
    			}
    			
			} catch (Exception e) {
				Log.e("REFRESH", e.toString());
				// Ending without setTransactionSuccessful discards a half-done employee update.
				if (App.db.inTransaction()) App.db.endTransaction();
				setMessage("Something went wrong");
				setMessage(e.getMessage());
			}
			
			
			return null;
		}

    /**
     * Receives each progress or error line that setMessage produces.
     */
    public interface TextViewCallback {
        void setMessage(String message);
    }
}
