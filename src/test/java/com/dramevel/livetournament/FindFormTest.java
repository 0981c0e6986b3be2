package com.dramevel.livetournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class FindFormTest {

	/** FindForm as its Android host starts it: from the manifest's launcher intent. */
	static FindForm launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dramevel.livetournament");
		assertEquals(FindForm.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(FindForm.class, launcher).setup().get();
	}

	/** Picks an item of each spinner and checks the given boxes (1 to 9), then clicks Search. */
	static Intent search(FindForm form, int date, int rank, int gender, int age, int... boxes) {
		((Spinner) form.findViewById(R.id.Spinner1Date)).setSelection(date);
		((Spinner) form.findViewById(R.id.Spinner2DivGroup)).setSelection(rank);
		((Spinner) form.findViewById(R.id.Spinner4Gender)).setSelection(gender);
		((Spinner) form.findViewById(R.id.Spinner5Age)).setSelection(age);
		for (int box : boxes) {
			((CheckBox) form.findViewById(form.getResources().getIdentifier(
					"CheckBoxCate" + box, "id", form.getPackageName()))).setChecked(true);
		}
		form.findViewById(R.id.search1).performClick();
		return shadowOf(form).getNextStartedActivity();
	}

	@Test
	public void startShowsTheFormAndSearchSendsTheSelection() {
		FindForm form = launch();
		assertEquals(2, ((Spinner) form.findViewById(R.id.Spinner1Date)).getCount());
		assertEquals(6, ((Spinner) form.findViewById(R.id.Spinner2DivGroup)).getCount());
		assertEquals(2, ((Spinner) form.findViewById(R.id.Spinner4Gender)).getCount());
		assertEquals(6, ((Spinner) form.findViewById(R.id.Spinner5Age)).getCount());
		assertEquals("Musical Forms", ((CheckBox) form.findViewById(R.id.CheckBoxCate9)).getText().toString());
		RoboMenu menu = new RoboMenu(form);
		form.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.getItem(0).getTitle().toString());

		Intent intent = search(form, 1, 4, 1, 5, 1, 3, 9);
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Saturday, July 4", intent.getStringExtra("DATE"));
		assertEquals("Underbelt Novice", intent.getStringExtra("RANK"));
		assertEquals("Female", intent.getStringExtra("GENDER"));
		assertEquals("35 and over", intent.getStringExtra("AGE"));
		assertEquals("1,3,9", intent.getStringExtra("CATEGORY"));
		assertEquals("NO", intent.getStringExtra("NoResultsFound"));

		assertEquals("", search(launch(), 0, 0, 0, 0).getStringExtra("CATEGORY"));
	}
}
