/*
 * Shows tournament search results as a list. onCreate reads the criteria extras sent by FindForm
 * and turns known labels into numeric ids. It then either shows a not-found message, when the flag
 * is "YES", or starts LoadAllPosts. That task shows a progress dialog, sends the criteria as GET
 * parameters through JSONParser and copies each returned row into postsList. onPostExecute then
 * binds postsList to the list. When the response's success value is not 1, the task relaunches
 * this activity with the flag set to "YES", and that relaunch is the only path that shows the
 * not-found text. The criteria fields are written in onCreate before the task starts and are read
 * on its background thread.
 */
package com.dramevel.livetournament;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends ListActivity {
	JSONParser jParser = new JSONParser();
	/**
	 * Each map is one result row keyed by the TAG_ row constants. It is filled in doInBackground
	 * and read by SimpleAdapter in onPostExecute.
	 */
	ArrayList<HashMap<String, String>> postsList;
	private ProgressDialog pDialog;
	private TextView err;

	//saving forms variables:
	String DATE_ID;
	/**
	 * After onCreate, each of these holds a numeric id if its label matched a known value, or the
	 * raw label otherwise; AGE is never mapped.
	 */
	String RANK;
	String GENDER;
	String AGE;
	String CATEGORY;
	String NoResultsFound;
	// remote server search script
	private static String url_all_posts = "http://tournament-api.example/mobileapps/LiveTournament/q_main_search.php";
	   
	/**
	 * Response keys; of the request-side constants, only TAG_AGE is used as a parameter name.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DATE_ID = "DATE";
	private static final String TAG_RANK = "RANK";
	private static final String TAG_AGE = "AGE";
	private static final String TAG_GENDER_ID = "GENDER";
	private static final String TAG_CATEGORY = "CATEGORY";
	private static final String TAG_QUERY = "querytest";
	
	/**
	 * These names are the JSON row keys, the keys of each map and SimpleAdapter's "from" columns,
	 * so their order must line up with the view id array in onPostExecute.
	 */
	private static final String TAG_FIELD_ASSIGMENT_ID = "FIELD_ASSIGMENT_ID";
	private static final String TAG_DIVISION_DESC = "DIVISION_DESC";
	private static final String TAG_CURRENT_FIELD = "CURRENT_FIELD";
	private static final String TAG_CURRENT_TIME = "CURRENT_TIME";
	private static final String TAG_FIELD_STATUS_DESC = "FIELD_STATUS_DESC";
	private static final String TAG_NOTE = "NOTE";
	private static final String TAG_UPDATERINGLABEL = "UPDATERINGLABEL";
	private static final String TAG_UPDATETIMELABEL= "UPDATETIMELABEL";
	
	// posts JSONArray
	JSONArray posts = null;
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.l_listview);
			Button buttonsearchagain = findViewById(R.id.buttonsearchagain);
			buttonsearchagain.setOnClickListener(new View.OnClickListener () {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),FindForm.class);
					startActivity(intent);
					}
			});
			Button buttonback = findViewById(R.id.buttonback);
			buttonback.setOnClickListener(new View.OnClickListener () {			
				@Override
				public void onClick(View v) {
					finish();
					}
			});
			Button buttonRefresh = findViewById(R.id.buttonRefresh);
			buttonRefresh.setOnClickListener(new View.OnClickListener () {			
				@Override
				public void onClick(View v) {
					// Relaunches with a copy of the current intent, including its not-found flag,
					// and then finishes this instance.
					Intent intent = new Intent(getIntent());
					startActivity(intent);
					finish();
					}
			});

			postsList = new ArrayList<HashMap<String, String>>();

			Intent i = getIntent();

			DATE_ID = i.getStringExtra("DATE");
			// Each known date label becomes "1" or "2"; any other text is sent unchanged.
			if(DATE_ID.equals("Friday, July 3")){ DATE_ID = "1";}
			if(DATE_ID.equals("Saturday, July 4")){ DATE_ID = "2";}

			RANK = i.getStringExtra("RANK");
			if(RANK.equals("Black Belt A")){ RANK = "1";}
			if(RANK.equals("Black Belt AA")){ RANK = "2";}
			if(RANK.equals("Underbelt Beginner")){ RANK = "3";}
			if(RANK.equals("Underbelt Intermediate")){ RANK = "4";}
			if(RANK.equals("Underbelt Novice")){ RANK = "5";}
			if(RANK.equals("Underbelt Advanced")){ RANK = "6";}
			
			AGE = i.getStringExtra("AGE");
			
			GENDER = i.getStringExtra("GENDER");
			// "Male" becomes "1" and "Female" becomes "2"; any other label is sent as is.
			if(GENDER.equals("Male"))
				GENDER= "1";
			if(GENDER.equals("Female"))
				GENDER= "2";
			
			
			CATEGORY = i.getStringExtra("CATEGORY");
			

			NoResultsFound = i.getStringExtra("NoResultsFound");
			// When the flag is "YES" no request is made, so the relaunched instance cannot trigger
			// another relaunch.
			if(NoResultsFound.equals("YES")){
				err = findViewById(R.id.textNoFound);
				err.setText("*No results found");
			}else{
			
			new LoadAllPosts().execute();
			// err is reused for a different TextView than in the not-found branch.
			err = findViewById(R.id.scrolltest);	
			err.setText("*Scroll down to view more results (if applicable)");
			}	
		}
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
			return true;
		}

		class LoadAllPosts extends AsyncTask<String, String, String> {
	        
	        /**
	         * Before starting background thread Show Progress Dialog
	         * */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
	            pDialog = new ProgressDialog(SearchActivity.this);
	            pDialog.setMessage("Loading. Please wait...");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(false);
	            pDialog.show();
	        }
	 
	        /**
	         * getting All Posts from url
	         * */
	        protected String doInBackground(String... args) {	             
		         // Building Parameters
	            List<NameValuePair> params = new ArrayList<NameValuePair>();
	            // These parameter names form the query the server reads; CATEGORY goes out as a
	            // comma-separated list such as "2,5".
	            params.add(new BasicNameValuePair("DIVISION_S_C_ID", RANK));
	            params.add(new BasicNameValuePair("TOURNAMENT_DATE_ID", DATE_ID));
	            params.add(new BasicNameValuePair("CATEGORY_ID", CATEGORY));
	            params.add(new BasicNameValuePair("GENDER_ID", GENDER));
	            params.add(new BasicNameValuePair(TAG_AGE, AGE));
	 
	            // getting JSON string from URL
	            JSONObject json = jParser.makeHttpRequest(url_all_posts, "GET", params);
	 
	            // Check your log cat for JSON reponse
	            Log.d("All posts: ", json.toString());
	            try {
	                // Checking for SUCCESS TAG
	                int success = json.getInt(TAG_SUCCESS);
	                
	               
	                // When success is 1, the rows are parsed; otherwise the activity restarts in
	                // not-found mode. If a JSONException occurs partway, for example because a row
	                // lacks a key, the rows added before it stay in postsList and are still shown.
	                if (success == 1) {
	                    // posts found
	                    // Getting Array of posts
	                    posts = json.getJSONArray(TAG_QUERY);
	                    

	                    // looping through all posts
	                    for (int i = 0; i < posts.length(); i++) {
	                        // getString throws JSONException if a key is absent, which ends the
	                        // loop at that row.
	                        JSONObject c = posts.getJSONObject(i);
	                       // Storing each json item in variable
	                        String id = c.getString(TAG_FIELD_ASSIGMENT_ID);
	                        String division = c.getString(TAG_DIVISION_DESC);
	                        String curr_ring = c.getString(TAG_CURRENT_FIELD);
	                        String curr_time = c.getString(TAG_CURRENT_TIME);
	                        String status = c.getString(TAG_FIELD_STATUS_DESC);
	                        String note = c.getString(TAG_NOTE);
	                        String ring_update = c.getString(TAG_UPDATERINGLABEL);
	                        String time_update = c.getString(TAG_UPDATETIMELABEL);
	 
	       
	                        // A fresh map for each row, so the list entries never share state.
	                        HashMap<String, String> map = new HashMap<String, String>();
	                        map.put(TAG_FIELD_ASSIGMENT_ID, id);
	                        map.put(TAG_DIVISION_DESC, division);
	                        map.put(TAG_CURRENT_FIELD, curr_ring);
	                        map.put(TAG_CURRENT_TIME, curr_time);
	                        map.put(TAG_FIELD_STATUS_DESC, status);
	                        map.put(TAG_NOTE, note);
	                        map.put(TAG_UPDATERINGLABEL, ring_update);
	                        map.put(TAG_UPDATETIMELABEL, time_update);

	       
	                        
	                        // adding HashList to ArrayList
	                        postsList.add(map);
	                    }
	                } else {
	                	// no results: restart this activity showing the not-found message
	                	Intent intent = new Intent(getIntent());
	                	// A copy of this intent with the flag set to "YES". This instance finishes
	                	// and the new one shows the message instead of querying.
	                	intent.putExtra("NoResultsFound", "YES");
	                	finish();
	                    startActivity(intent);
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	 
	            // The result is not used; onPostExecute ignores its argument.
	            return null;
	        }
	 

	        /**
	         * After completing background task Dismiss the progress dialog
	         * **/
	        protected void onPostExecute(String file_url) {
	            // dismiss the dialog after getting all posts
	            pDialog.dismiss();
	            // updating UI from Background Thread
	            runOnUiThread(new Runnable() {
	                // onPostExecute already runs on the UI thread, so runOnUiThread runs this
	                // Runnable at once. The adapter maps the eight keys, in order, to the eight
	                // view ids in l_items.
	                public void run() {
	                    /**
	                     * Updating parsed JSON data into ListView
	                     * */
	                    ListAdapter adapter = new SimpleAdapter(
	                            SearchActivity.this, postsList,
	                            R.layout.l_items, new String[] {TAG_FIELD_ASSIGMENT_ID,
	                                    TAG_DIVISION_DESC, TAG_CURRENT_FIELD,TAG_CURRENT_TIME,TAG_FIELD_STATUS_DESC,TAG_NOTE,TAG_UPDATERINGLABEL,TAG_UPDATETIMELABEL},
	                            new int[] { R.id.post_id, R.id.item_division,
	                            		R.id.item_ring, R.id.item_time ,R.id.item_status ,R.id.item_note, R.id.item_ring_update_label, R.id.item_time_update_label});
	                    // updating listview
	                    setListAdapter(adapter);
	                }
	            });
	 
	        }
	 
	    }

		
}
