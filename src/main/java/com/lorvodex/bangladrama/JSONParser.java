package com.lorvodex.bangladrama;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

/** Fetches a JSON document over HTTP. */
public class JSONParser {

	/** The document at url, or an empty object where it can't be fetched or parsed. */
	public JSONObject getJSONFromUrl(String url) {
		StringBuilder body = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
			return new JSONObject(body.toString());
		} catch (Exception e) {
			Log.e("JSONParser", "No JSON from " + url, e);
			// Every failure, from a bad URL to a body that isn't a JSON object, ends here. Callers
			// can't tell which one happened; only the log can.
			return new JSONObject();
		}
	}
}
