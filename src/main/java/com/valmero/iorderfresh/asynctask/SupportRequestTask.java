package com.valmero.iorderfresh.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.model.network.ErrorResponse;
import com.zendesk.sdk.network.impl.ZendeskCallback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends feedback as a support request for the member (0 for a guest), with the configuration's
 * subject and tags and its additional info below the text. An OK reply goes to the callback's
 * onSuccess; a failed connection is a network error, any other reply an error with its Message.
 */
public class SupportRequestTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private String feedback;
	private ZendeskFeedbackConfiguration configuration;
	private ZendeskCallback<CreateRequest> callback;
	private boolean networkError;

	public SupportRequestTask(Context _ctx, String feedback, ZendeskFeedbackConfiguration configuration,
							  ZendeskCallback<CreateRequest> callback) {
		this.ctx = _ctx;
		this.feedback = feedback;
		this.configuration = configuration;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("Subject", configuration.getRequestSubject());
			jsonObject.accumulate("Description", feedback + "\n\n" + configuration.getAdditionalInfo());
			jsonObject.put("Tags", new JSONArray(configuration.getTags()));
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFCustomers.svc/CreateSupportRequest", jsonObject.toString()));
		} catch (IOException e) {
			e.printStackTrace();
			networkError = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("SupportRequest", "RES :: " + result);
		if (networkError) {
			callback.onError(new Failure("No connection", true));
			return;
		}
		try {
			JSONObject main = new JSONObject(result);
			if (main.getBoolean("Status") && main.getString("Code").equalsIgnoreCase("OK")) {
				callback.onSuccess(new CreateRequest());
			} else {
				callback.onError(new Failure(main.getString("Message"), false));
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(new Failure("Please try again.", false));
		}
	}

	/** A failed request: the server's message, or a connection that could not be made. */
	public static class Failure implements ErrorResponse {
		private final String reason;
		private final boolean network;

		public Failure(String reason, boolean network) {
			this.reason = reason;
			this.network = network;
		}

		@Override
		public String getReason() {
			return reason;
		}

		@Override
		public int getStatus() {
			return -1;
		}

		@Override
		public boolean isNetworkError() {
			return network;
		}
	}
}
