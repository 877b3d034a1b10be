/*
 * Reads the whole asset once in onCreate into countries and copies it into shownCountries, the
 * list the adapter draws. Each edit of the search box refills shownCountries from countries and
 * refreshes the list. Tapping a row sets the result and finishes. A read or parse error is only
 * logged and keeps whatever entries were added before it, so the list is empty if the file cannot
 * be opened.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Country calling-code picker over assets/country_code.json with a search box; a pick returns
 * result code 1 with the extras "name" (Chinese), "en" and "code" (int).
 */
public class CountrySelecterActivity extends Activity {
	/**
	 * The full list is filled once and never filtered.
	 */
	private List<JSONObject> countries = new ArrayList<JSONObject>();
	/**
	 * The filtered subset that getItemCount and onBindViewHolder read from.
	 */
	private List<JSONObject> shownCountries = new ArrayList<JSONObject>();
	private CountryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("activity_country_code_selecter", "layout"));

		try {
			InputStream in = getAssets().open("country_code.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole file is gathered before decoding, so a multibyte UTF-8 character split
			// across two buffer reads still decodes correctly.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				countries.add(array.getJSONObject(i));
			}
		} catch (Exception e) {
			Log.e("CountrySelecterActivity", e.toString());
		}
		// This runs even after a failure, so the screen still opens with whatever entries loaded.
		shownCountries.addAll(countries);

		RecyclerView countryRecycleView = (RecyclerView) findViewById(getResId("countryRecycleView", "id"));
		countryRecycleView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new CountryAdapter();
		countryRecycleView.setAdapter(adapter);

		EditText searchEdit = (EditText) findViewById(getResId("country_search_edit", "id"));
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty or all-space query becomes "", which every contains matches, so
				// clearing the box restores the full list.
				search(s.toString().trim().toLowerCase());
			}
		});

		findViewById(getResId("lin_country_code_back", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private int getResId(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	// Matches the Chinese name, the English name or the calling code.
	private void search(String key) {
		shownCountries.clear();
		for (JSONObject country : countries) {
			// The key is already lower-case, and the English name is lowered to match it. The code
			// is compared as a decimal string, so "86" matches both 86 and 886.
			if (country.optString("name").contains(key)
					|| country.optString("en").toLowerCase().contains(key)
					|| String.valueOf(country.optInt("code")).contains(key)) {
				shownCountries.add(country);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void select(JSONObject country) {
		Intent data = new Intent();
		data.putExtra("name", country.optString("name"));
		data.putExtra("en", country.optString("en"));
		data.putExtra("code", country.optInt("code"));
		// Callers tell a pick from a plain back by result code 1.
		setResult(1, data);
		finish();
	}

	private class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(getResId("item_countrycity", "layout"), parent, false);
			// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
			// hold the row view.
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final JSONObject country = shownCountries.get(position);
			TextView countryName = (TextView) holder.itemView.findViewById(getResId("country_name", "id"));
			// A row reads, for example, 中国  +86.
			countryName.setText(country.optString("name") + "  +" + country.optInt("code"));
			// The listener is rebound on every bind, so a recycled row selects the country it now
			// shows.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(country);
				}
			});
		}

		@Override
		public int getItemCount() {
			return shownCountries.size();
		}
	}
}
