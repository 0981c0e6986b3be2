/*
 * Collects search criteria from four spinners and nine category checkboxes, then opens
 * SearchActivity with them as string extras. onCreate fills each spinner from a string-array
 * resource and wires the search button. On a click, the listener reads each spinner's selected
 * label, joins the checked category numbers into a comma-separated list, and sets the not-found
 * flag to "NO". The extra keys must match the ones SearchActivity reads.
 */
package com.dramevel.livetournament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

public class FindForm extends Activity {
	private Spinner dateSpinner; 
	private Spinner divGroupSpinner; 
	private Spinner genderSpinner; 
	private Spinner ageSpinner; 

	private ArrayAdapter<CharSequence> dateAdapter; 
	private ArrayAdapter<CharSequence> divGroupAdapter; 
	private ArrayAdapter<CharSequence> genderAdapter; 
	private ArrayAdapter<CharSequence> ageAdapter; 
	/**
	 * Holds the 1-based number of the checkbox being appended; it is a field, so it keeps the last
	 * value between clicks.
	 */
	int cat_id ;
	String ShowNoFoundMessage;
	/**
	 * Index i holds the checkbox CheckBoxCate(i+1), so position plus one is the category number
	 * sent.
	 */
	private CheckBox [] category = new CheckBox [9];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form1);
		dateSpinner = findViewById(R.id.Spinner1Date); 
		dateAdapter= ArrayAdapter.createFromResource
				( this, R.array.DATES, android.R.layout.simple_spinner_item); 
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		dateSpinner.setAdapter(dateAdapter); 

		divGroupSpinner = findViewById(R.id.Spinner2DivGroup); 
		divGroupAdapter= ArrayAdapter.createFromResource
				( this, R.array.DIVISION_SEARCH_CRITERIA, android.R.layout.simple_spinner_item); 
		divGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		divGroupSpinner.setAdapter(divGroupAdapter); 

		genderSpinner = findViewById(R.id.Spinner4Gender); 
		genderAdapter= ArrayAdapter.createFromResource
				( this, R.array.GENDERS, android.R.layout.simple_spinner_item); 
		genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		genderSpinner.setAdapter(genderAdapter); 

		ageSpinner = findViewById(R.id.Spinner5Age); 
		ageAdapter = ArrayAdapter.createFromResource
				( this, R.array.AGES, android.R.layout.simple_spinner_item); 
		ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		ageSpinner.setAdapter(ageAdapter); 
		
		
		category[0] = findViewById(R.id.CheckBoxCate1);
		category[1] = findViewById(R.id.CheckBoxCate2);
		category[2] = findViewById(R.id.CheckBoxCate3);
		category[3] = findViewById(R.id.CheckBoxCate4);
		category[4] = findViewById(R.id.CheckBoxCate5);
		category[5] = findViewById(R.id.CheckBoxCate6);
		category[6] = findViewById(R.id.CheckBoxCate7);
		category[7] = findViewById(R.id.CheckBoxCate8);
		category[8] = findViewById(R.id.CheckBoxCate9);

		Button search1 = findViewById(R.id.search1);	
		search1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SearchActivity.class);
				// Sends the selected item's display text, not its position; SearchActivity turns
				// these labels into numeric ids.
				intent.putExtra("DATE",  dateAdapter.getItem(dateSpinner.getSelectedItemPosition())); 
				intent.putExtra("RANK",  divGroupAdapter.getItem(divGroupSpinner.getSelectedItemPosition())); 
				intent.putExtra("GENDER", genderAdapter.getItem(genderSpinner.getSelectedItemPosition())); 
				intent.putExtra("AGE", ageAdapter.getItem(ageSpinner.getSelectedItemPosition())); 	
				// "NO" makes SearchActivity run the query; only its own relaunch after an empty
				// result sets "YES".
				intent.putExtra("NoResultsFound", "NO");
				StringBuffer buffercategory = new StringBuffer () ;
				for (int i=0; i<category.length;i++){
					if(category[i].isChecked()){

						// Each branch sets cat_id to i+1. For example, with boxes 2 and 5 checked,
						// the buffer becomes "2,5,".
						if( i+1 == 1)
							cat_id = 1;
						if( i+1 == 2)
							cat_id = 2;
						if( i+1 == 3)
							cat_id = 3;
						if( i+1 == 4)
							cat_id = 4;
						if( i+1 == 5)
							cat_id = 5;
						if( i+1 == 6)
							cat_id = 6;
						if( i+1 == 7)
							cat_id = 7;							
						if( i+1 == 8)
							cat_id = 8;
						if( i+1 == 9)
							cat_id = 9;
						buffercategory.append(cat_id);
						buffercategory.append(",");
					}

				}
				// Drops the trailing comma, so "2,5," becomes "2,5". With nothing checked the
				// buffer stays empty and CATEGORY is an empty string.
				if(buffercategory.length()>0){buffercategory.deleteCharAt(buffercategory.length()-1 );}

				intent.putExtra("CATEGORY", buffercategory.toString());
				startActivity(intent);
			}
		});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
