package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CountrySelecterActivityTest {

	@Test
	public void searchAndPickReturnsTheCountryCodeAndNames() {
		CountrySelecterActivity activity = Robolectric.buildActivity(CountrySelecterActivity.class).setup().get();
		EditText search = (EditText) activity.findViewById(id(activity, "country_search_edit"));
		RecyclerView list = (RecyclerView) activity.findViewById(id(activity, "countryRecycleView"));

		search.setText("japan");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getItemCount());
		list.measure(0, 0);
		list.layout(0, 0, 600, 800);
		list.getChildAt(0).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(1, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertEquals(81, result.getIntExtra("code", 0));
		assertEquals("日本", result.getStringExtra("name"));
		assertEquals("Japan", result.getStringExtra("en"));
	}

	private static int id(CountrySelecterActivity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
