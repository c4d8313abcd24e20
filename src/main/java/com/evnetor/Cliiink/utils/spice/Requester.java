/*
 * Runs one RoboSpice network call through the Google HTTP client. A caller sets baseUrl and
 * parameters, then loadDataFromNetwork builds a GET, POST, PUT or DELETE request from the method
 * code, adds version, language, accept and bearer-token headers, and executes it. The response is
 * parsed as JSON into the result class, kept as raw text for getStringParsedResponse, or
 * discarded. A per-URL cache duration lives in the shared Global object, keyed by baseUrl, so
 * setBaseUrl must come before any cache call or network load.
 */
package com.evnetor.Cliiink.utils.spice;

import android.util.Log;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.language.LocaleManager;

import java.util.HashMap;

public class Requester<T> extends GoogleHttpClientSpiceRequest<T> {
    protected String baseUrl;
	/**
	 * Form fields sent URL-encoded; only POST and PUT attach them as the body.
	 */
	protected HashMap<String, String> parameters = new HashMap<String, String>();
	protected HttpHeaders headers;
	protected Global global;
	protected int method;
	/**
	 * Raw body text, filled only when both parseResult and needParseResultString are true.
	 */
	protected String parsedResponse;
	protected Boolean parseResult;
	protected Boolean needParseResultString;
	protected Integer cacheDuration;
	
	/**
	 * getCacheDuration and setCacheDuration read and write Global, not the cacheDuration field set
	 * here.
	 */
	public Requester(Class<T> clazz, int method, Boolean parseResult, Global global) {
		super(clazz);
		this.global = global;
		this.method = method;
		this.parseResult = parseResult;
		this.needParseResultString = false;
		this.cacheDuration = 0;
	}

	public Requester(Class<T> clazz, int method, Boolean parseResult, Boolean needParseResultString, Global global) {
		super(clazz);
		this.global = global;
		this.method = method;
		this.parseResult = parseResult;
		this.needParseResultString = needParseResultString;
	}

    /**
     * Shorthand for a GET whose JSON body is parsed into clazz.
     */
    public Requester(Class<T> clazz, Global global) {
        this(clazz, Constants.http_method_get, true, global);
    }

	public Requester(Class<T> clazz, Boolean parseResult, Global global) {
		this(clazz, Constants.http_method_get, parseResult, global);
	}

	@Override
	public T loadDataFromNetwork() throws Exception {
		Log.i("TD", "appel WS : " + baseUrl);
		
		HttpRequest request = null;
		UrlEncodedContent content = new UrlEncodedContent(parameters);
		if (method == Constants.http_method_get) {
			request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
		} else if (method == Constants.http_method_post) {
			request = getHttpRequestFactory().buildPostRequest(new GenericUrl(baseUrl), content);
		} else if (method == Constants.http_method_put) {
			request = getHttpRequestFactory().buildPutRequest(new GenericUrl(baseUrl), content);
		} else if (method == Constants.http_method_delete) {
			request = getHttpRequestFactory().buildDeleteRequest(new GenericUrl(baseUrl));
		}

		// With error exceptions turned off, a 4xx or 5xx body still reaches parseAsString below,
		// so the raw error text is kept before the status check rethrows.
		if (needParseResultString) {
			request.setThrowExceptionOnExecuteError(false);
		}

        headers = request.getHeaders();
		headers.set("x-accept-version", "1.2");
	    headers.set("Accept-language", LocaleManager.getLanguage(global));
	    headers.setContentEncoding("application/x-www-form-urlencoded");
	    headers.setAccept("*/*");
	    // The bearer header is added only when Global reports a signed-in user; otherwise the call
	    // goes out without authorization.
	    if (global.isUserAuthenticated()) {
	        headers.setAuthorization("Bearer "+global.getUser_token());
        }
	    request.setHeaders(headers);
	    // Zero retries, so a failed call reaches the listener once, with no automatic resend.
	    request.setNumberOfRetries(0);

	    request.setParser(new JacksonFactory().createJsonObjectParser());
		Log.i("XPA", baseUrl+" requested from network with cache duration : "+getCacheDuration().toString());
		HttpResponse response = request.execute();

		// After each execute the stored duration for this URL goes back to 0, so the next
		// getCacheDuration for it returns -1 unless someone sets it again.
		setCacheDuration(0);

		// In raw-string mode the field keeps the request headers; otherwise the response headers
		// replace them.
		if (!needParseResultString) {
			headers = response.getHeaders();
		}

		if (parseResult) {
			if (needParseResultString) {
				parsedResponse = response.parseAsString();
				// Example: a 422 reply leaves its body in parsedResponse and then throws, so the
				// error text can still be read through getStringParsedResponse.
				if (response.getStatusCode() >= 400) {
					throw new HttpResponseException(response);
				}
				return null;
			}
			// Uses the Jackson parser set above to map the JSON body onto the class given to the
			// constructor.
			return response.parseAs(getResultType());
		}

		// An unparsed body is still closed, so the connection is released.
		response.ignore();
		return null;
	}

	public String getStringParsedResponse() {
		return parsedResponse;
	}
	
	@SuppressWarnings("unused")
	private int getMaxAgeControl(String cacheControl) {
    	String[] directives = cacheControl.split("\\s*,\\s*");
		for (String directive : directives) {
			int fieldNameSeparator = directive.indexOf('=');
		    if (fieldNameSeparator >= 0 && "max-age".equals(directive.substring(0, fieldNameSeparator))) {
		    	try {
					return Integer.parseInt(directive.substring(fieldNameSeparator + 1));
				} catch (NumberFormatException e) {
				}
		    } else if ("max-age".equals(directive)) {
		    	return 0;
		    }
		}
		
		return 0;
	}

    /**
     * Maps a stored 0 to -1 and passes other values through, e.g. Global holds 0 gives -1, holds
     * 300 gives 300.
     */
    public Integer getCacheDuration(){
		Integer cacheDuration = global.getCacheDurationUrl(baseUrl);
		if (cacheDuration.equals(0)) {
			return -1;
		} else {
			return cacheDuration;
		}
	}

	public void setCacheDuration(Integer cacheDuration) {
		global.setCacheDurationUrl(baseUrl, cacheDuration);
	}

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
