/*
 * Turns a topic into reply text built from Wikipedia's REST summary endpoint. If the summary title
 * is "Not found.", it runs an opensearch query and lists similar titles, or reports that nothing
 * matched. All HTTP goes through wikiApiCall, which follows 3xx redirects by calling itself
 * through followRedirect. I/O failures surface as IllegalStateException.
 */
package tech.rentefen.wikipediabot;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class WikipediaRequest{
	private static final Gson GSON = new Gson();

	public static String wikipediaRequest(String topic) {
		// Spaces become underscores before encoding, so "Alan Turing" requests "Alan_Turing"
		// rather than "Alan+Turing".
		String topicProper = topic.replaceAll(" ", "_");

		String strRes = wikiApiCall(wikipediaUrl() + "/api/rest_v1/page/summary/" + URLEncoder.encode(topicProper, StandardCharsets.UTF_8));
		JsonObject res = GSON.fromJson(strRes, JsonObject.class);

		// Check if page does not exist
		if (res.get("title").getAsString().equals("Not found.")) {

			// Search for pages with similar titles
			String altTermsUrl = wikipediaUrl() + "/w/api.php?action=opensearch&search="
					+ URLEncoder.encode(topic, StandardCharsets.UTF_8) + "&namespace=0&format=json";
			JsonArray altRes = GSON.fromJson(wikiApiCall(altTermsUrl), JsonArray.class);

			// An opensearch reply has the form [query, [titles], [descriptions], [links]], so
			// index 1 holds the matching titles.
			JsonArray similarList = altRes.get(1).getAsJsonArray();

			if (similarList.size() == 0){
				return "Cannot find topic \"" + topic + "\", please try a different spelling.";
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("Topic not found, did you mean:\n");

				for (JsonElement similarItem : similarList){
					sb.append("- ").append(similarItem.getAsString()).append("\n");
				}

				return sb.toString();
			}

		} else {
			// For an existing page, the reply is the summary's plain-text extract.
			return res.get("extract").getAsString();
		}
	}

	private static String wikipediaUrl() {
		// Defaults to English Wikipedia unless config sets a "wikipedia" base URL.
		return Bot.config.has("wikipedia") ? Bot.config.get("wikipedia").getAsString() : "https://en.wikipedia.org";
	}

	private static String wikiApiCall(String url) {
		HttpClient client = HttpClient.newHttpClient();
		HttpRequest request = HttpRequest.newBuilder()
				.GET()
				.header("Accept", "application/json")
				.uri(URI.create(url))
				.build();

		try {
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

			HttpHeaders headers = response.headers();

			// Header names in HttpHeaders are case-insensitive, so "location" matches "Location".
			// Only a 3xx status that carries one is followed.
			if (response.statusCode() > 299 && response.statusCode() < 400 && headers.firstValue("location").isPresent()) {
				return followRedirect(headers.firstValue("location").get());
			} else {
				return response.body();
			}

		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			// The interrupt flag is restored before wrapping, and WikiCmd shows this exception's
			// message to the user.
			throw new IllegalStateException("Error making request: " + e.getMessage(), e);
		}
	}

	private static String followRedirect(String redirectedUrl) {
		// The Location value is appended unencoded to the summary path. The result goes back
		// through wikiApiCall, so chained redirects are followed too.
		return wikiApiCall(wikipediaUrl() + "/api/rest_v1/page/summary/" + redirectedUrl);
	}
}
