/*
 * Robolectric test that types an English country name into the picker's search box and checks that
 * the filtered list keeps only the matching country.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountrySelecterActivityTest {

	@Test
	public void searchByEnglishNameLeavesTheMatchingCountry() {
		CountrySelecterActivity activity = Robolectric.buildActivity(CountrySelecterActivity.class).setup().get();
		EditText search = (EditText) activity.findViewById(id(activity, "country_search_edit"));
		RecyclerView list = (RecyclerView) activity.findViewById(id(activity, "countryRecycleView"));

		search.setText("japan");
		// Idling the main looper lets the text watcher's filtering reach the RecyclerView adapter
		// before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getItemCount());
	}

	private static int id(CountrySelecterActivity activity, String name) {
		// Ids are looked up by resource name at run time; getIdentifier gives 0 if the name is
		// absent.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
