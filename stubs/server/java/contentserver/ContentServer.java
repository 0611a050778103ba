/*
 * Stand-in for the app's content server and the other remote hosts the app reads (the Facebook
 * graph, the geocoding host, the video service's read API and plain file hosts), on the JDK's
 * HTTP server. The app reaches it through the JVM's http.proxyHost/http.proxyPort settings, so
 * it gets absolute URLs and answers by host and path.
 * Every answer is computed from the request and the content folder it is started with:
 *
 *   users.xml                  users, their passwords and the ids of their apps
 *   facebook.xml               the signed-in Facebook user
 *   apps/<id>/app.xml          an app: its key and name, its info and its modules, as sent
 *   apps/<id>/images/<id>.*    the app's images, sent by id as Base64
 *   apps/<id>/modules/<id>.xml a module's content, one element per operation, as sent; its
 *                              things list each thing's properties by name, and their days
 *                              may be written from today ("today+3 18:00:00")
 *   places.xml                 places the geocoding host names for a point
 *   brightcove.xml             the video service's catalogue: its read token, videos, playlists
 *   www/<host>/<path>          files served for plain GETs
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentServer {

	private static final String API_NAMESPACE = "https://service-host.example/api/";
	private static final String SOAP_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";

	private final File content;
	private HttpServer server;
	/** Every SOAP call received: the operation under "op", then each tagged part of its request. */
	public final List<Map<String, String>> soapCalls = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Posts written to each module's wall ("app/module"), and the pictures they carry by URL. */
	private final Map<String, List<Element>> wallPosts = new ConcurrentHashMap<String, List<Element>>();
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	/** Each user's points in each rewards module ("app/module/user"): available, earned, redeemed. */
	private final Map<String, int[]> rewardPoints = new ConcurrentHashMap<String, int[]>();
	private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
	/** Every post to a Facebook feed, as its form fields. */
	public final List<Map<String, String>> feedPosts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public ContentServer(File content) {
		this.content = content;
	}

	/** Starts serving on the port (0 for any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").split(":")[0];
			byte[] body = ex.getRequestBody().readAllBytes();
			String action = ex.getRequestHeaders().getFirst("SoapAction");
			if (action != null) {
				soap(ex, action.substring(action.indexOf('#') + 1), body);
			} else if (host.equals("maps.googleapis.com") && uri.getPath().equals("/maps/api/geocode/json")) {
				send(ex, 200, "application/json", geocode(form(uri.getRawQuery()).get("latlng")).getBytes(StandardCharsets.UTF_8));
			} else if (host.equals("api.brightcove.com") && uri.getPath().equals("/services/library")) {
				send(ex, 200, "application/json", library(form(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8));
			} else if (host.equals("graph.facebook.com") && !uri.getPath().endsWith("/picture")) {
				graph(ex, uri, new String(body, StandardCharsets.UTF_8));
			} else {
				File file = new File(content, "www/" + host + uri.getPath());
				if (pictures.containsKey("http://" + host + uri.getPath())) {
					send(ex, 200, "image/jpeg", pictures.get("http://" + host + uri.getPath()));
				} else if (file.isFile()) {
					send(ex, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
				} else {
					send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	//SOAP----------------------------------------------

	/** A SOAP Fault, sent for a request the content refuses. */
	static class Fault extends Exception {
		Fault(String message) {
			super(message);
		}
	}

	private void soap(HttpExchange ex, String op, byte[] body) throws Exception {
		Element requests = (Element) parse(body).getElementsByTagName("requests").item(0);
		Map<String, String> parts = new LinkedHashMap<String, String>();
		for (Node n = requests.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				parts.put(n.getNodeName(), n.getTextContent());
			}
		}
		Map<String, String> call = new LinkedHashMap<String, String>();
		call.put("op", op);
		call.putAll(parts);
		soapCalls.add(call);
		Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element envelope = reply.createElementNS(SOAP_NAMESPACE, "soapenv:Envelope");
		reply.appendChild(envelope);
		Element soapBody = add(envelope, "soapenv:Body", null);
		try {
			Element response = reply.createElementNS(API_NAMESPACE, "ns:" + op + "Response");
			soapBody.appendChild(response);
			answer(op, parts, add(response, "return", null));
			send(ex, 200, "text/xml; charset=utf-8", write(reply));
		} catch (Fault f) {
			soapBody.removeChild(soapBody.getFirstChild());
			Element fault = add(soapBody, "soapenv:Fault", null);
			add(fault, "faultcode", "soapenv:Client");
			add(fault, "faultstring", f.getMessage());
			send(ex, 500, "text/xml; charset=utf-8", write(reply));
		}
	}

	/** Fills the reply's return element for the operation. */
	private void answer(String op, Map<String, String> parts, Element ret) throws Exception {
		String user = parts.getOrDefault("user", "");
		if (op.equals("home") && !user.isEmpty()) {
			login(new JSONObject(user), ret);
			return;
		}
		Element app = app(parts.get("app"), parts.get("key"));
		switch (op) {
		case "home":
			home(app, parts.get("app"), ret);
			break;
		case "image_single":
			Element item = add(ret, "item", null);
			add(item, "img_id", parts.get("record"));
			add(item, "img_data", image(parts.get("app"), parts.get("record")));
			break;
		case "events":
			List<Element> events = new ArrayList<Element>();
			JSONObject query = new JSONObject(parts.get("query").isEmpty() ? "{}" : parts.get("query"));
			for (Element event : children(child(module(parts), "events"), "item")) {
				if (matches(event, query)) {
					events.add(event);
				}
			}
			page(events, parts, add(ret, "events", null), add(ret, "count", null));
			break;
		case "post_wall":
			post(parts);
			wall(parts, ret);
			break;
		case "wall_posts":
			wall(parts, ret);
			break;
		case "picture_thumbs":
			List<Element> thumbs = new ArrayList<Element>();
			for (Element thumb : children(child(module(parts), "picture_thumbs"), "item")) {
				Element withData = (Element) thumb.cloneNode(true);
				add(withData, "img_thumb_data", image(parts.get("app"), child(thumb, "img_thumb_id").getTextContent()));
				thumbs.add(withData);
			}
			page(thumbs, parts, ret, null);
			break;
		case "rewards":
			rewards(parts, ret);
			break;
		case "event_categories":
		case "categories":
			copyChildren(ret, child(module(parts), op));
			break;
		case "things":
			things(parts, ret);
			break;
		case "maps":
			Element maps = child(module(parts), "maps");
			NodeList images = maps.getElementsByTagName("image");
			for (int i = 0; i < images.getLength(); i++) {
				Element image = (Element) images.item(i);
				if (child(image, "img_data") == null) {
					add(image, "img_data", image(parts.get("app"), child(image, "img_id").getTextContent()));
				}
			}
			page(children(maps, "item"), parts, ret, null);
			break;
		case "links":
		case "notifications":
		case "media_books":
		case "media_streamings":
			page(children(child(module(parts), op), "item"), parts, ret, null);
			break;
		default:
			throw new Fault("Unknown operation " + op);
		}
	}

	/** A page of the module's wall, newest first; the list is left out when the page is empty. */
	private void wall(Map<String, String> parts, Element ret) throws Exception {
		List<Element> posts = new ArrayList<Element>(children(child(module(parts), "wall_posts"), "item"));
		posts.addAll(wallPosts.getOrDefault(parts.get("app") + "/" + parts.get("record"), new ArrayList<Element>()));
		posts.sort(Comparator.comparing((Element p) -> child(p, "post_timestamp").getTextContent())
				.thenComparing(p -> Integer.parseInt(child(p, "record").getTextContent())).reversed());
		Element list = add(ret, "wall_posts", null);
		page(posts, parts, list, add(ret, "count", null));
		if (!list.hasChildNodes()) {
			ret.removeChild(list);
		}
	}

	/** Stores a new wall post of the signed-in user, with its picture when it has one. */
	private void post(Map<String, String> parts) throws Exception {
		String key = parts.get("app") + "/" + parts.get("record");
		int record = children(child(module(parts), "wall_posts"), "item").size()
				+ wallPosts.getOrDefault(key, new ArrayList<Element>()).size() + 1;
		Element post = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("item");
		add(post, "record", Integer.toString(record));
		add(post, "fname", parts.get("fn"));
		add(post, "lname", parts.get("ln"));
		add(post, "fb_id", parts.get("fbID"));
		add(post, "post_body", parts.get("post"));
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		add(post, "post_timestamp", utc.format(new Date()));
		String link = "http://appservice.example/wall/" + key + "/" + record;
		Element urls = add(post, "urls", null);
		Element full = add(urls, "item", null);
		add(full, "url_title", "full_post");
		add(full, "url_link", link);
		if (!parts.getOrDefault("img", "").isEmpty()) {
			pictures.put(link + ".jpg", Base64.getMimeDecoder().decode(parts.get("img")));
			Element picture = add(urls, "item", null);
			add(picture, "url_title", "picture");
			add(picture, "url_link", link + ".jpg");
			Element thumb = add(add(post, "images", null), "item", null);
			add(thumb, "img_thumb_id", Integer.toString(record));
			add(thumb, "img_thumb_data", parts.get("img"));
		}
		wallPosts.computeIfAbsent(key, k -> new CopyOnWriteArrayList<Element>()).add(post);
	}

	/**
	 * The module's reward and the user's points: a known code adds its points once, and redeem
	 * spends the points the reward needs when the user has them.
	 */
	private void rewards(Map<String, String> parts, Element ret) throws Exception {
		JSONObject query = new JSONObject(parts.get("query"));
		parts.put("record", query.optString("module"));
		Element rewards = child(module(parts), "rewards");
		Element details = child(rewards, "details");
		String user = parts.get("user");
		String key = parts.get("app") + "/" + parts.get("record") + "/" + user;
		int[] points = rewardPoints.computeIfAbsent(key, k -> new int[] { startingPoints(rewards, user), 0, 0 });
		int required = Integer.parseInt(child(details, "points").getTextContent());
		synchronized (points) {
			if (query.has("code")) {
				Element code = null;
				for (Element known : children(rewards, "code")) {
					code = known.getTextContent().equals(query.getString("code")) ? known : code;
				}
				if (code == null || !usedCodes.add(key + "/" + query.getString("code"))) {
					throw new Fault("Unknown or used code");
				}
				points[0] += Integer.parseInt(code.getAttribute("points"));
				points[1] += Integer.parseInt(code.getAttribute("points"));
			} else if (query.optString("redeem").equals("true")) {
				if (points[0] < required) {
					throw new Fault("Not enough points");
				}
				points[0] -= required;
				points[2] += required;
			}
			copy(ret, details);
			Element progress = add(ret, "progress", null);
			add(progress, "facebook_id", user);
			Element total = add(progress, "points", null);
			add(total, "available", Integer.toString(points[0]));
			add(total, "earned", Integer.toString(points[1]));
			add(total, "redeemed", Integer.toString(points[2]));
		}
	}

	/** The points a user has in the content before any code or redemption. */
	private static int startingPoints(Element rewards, String user) {
		for (Element known : children(rewards, "user")) {
			if (known.getAttribute("id").equals(user)) {
				return Integer.parseInt(known.getAttribute("points"));
			}
		}
		return 0;
	}

	/**
	 * A page of the module's things that match the query, with the module's list of properties;
	 * each thing sends its properties by id.
	 */
	private void things(Map<String, String> parts, Element ret) throws Exception {
		JSONObject request = new JSONObject(parts.get("query"));
		parts.put("record", request.optString("module"));
		Element things = child(module(parts), "things");
		Element properties = child(things, "properties");
		Map<String, String> ids = new LinkedHashMap<String, String>();
		for (Element property : children(properties, "item")) {
			ids.put(child(property, "name").getTextContent(), child(property, "id").getTextContent());
		}
		JSONObject query = request.optJSONObject("query") == null ? new JSONObject() : request.getJSONObject("query");
		List<Element> rows = new ArrayList<Element>();
		for (Element thing : children(things, "thing")) {
			if (thingMatches(thing, query, ids.keySet())) {
				Element row = thing.getOwnerDocument().createElement("item");
				add(row, "type", thing.getAttribute("type"));
				Element sent = add(row, "properties", null);
				for (Element field : children(thing, null)) {
					Element property = add(sent, "item", null);
					add(property, "id", ids.get(field.getNodeName()));
					add(property, "value", text(thing, field.getNodeName()));
				}
				rows.add(row);
			}
		}
		Element count = add(ret, "count", null);
		copy(ret, properties);
		page(rows, parts, add(ret, "things", null), count);
	}

	/**
	 * Whether a thing matches the things query: a text is part of the property, a list holds one
	 * of its comma-separated values, true a set flag, start and end.date a range of days the
	 * thing's days meet, and lat, lng with a key that names no property the greatest distance
	 * ("800 m", "2 km", "5 mi") from that point.
	 */
	private static boolean thingMatches(Element thing, JSONObject query, Set<String> properties) throws Exception {
		String from = query.optString("start", null);
		String to = query.optString("end.date", null);
		if (from != null && to != null) {
			String first = text(thing, "start");
			String last = text(thing, "end.date").isEmpty() ? first : text(thing, "end.date");
			if (first.isEmpty() || day(last).isBefore(day(from)) || day(first).isAfter(day(to))) {
				return false;
			}
		}
		for (Iterator<String> keys = query.keys(); keys.hasNext();) {
			String key = keys.next();
			Object wanted = query.get(key);
			String value = text(thing, key);
			if (key.equals("start") || key.equals("end.date") || key.equals("lat") || key.equals("lng")) {
				continue;
			} else if (!properties.contains(key) && query.has("lat") && query.has("lng")) {
				if (text(thing, "lat").isEmpty() || distance(query.getDouble("lat"), query.getDouble("lng"),
						Double.parseDouble(text(thing, "lat")), Double.parseDouble(text(thing, "lng"))) > metres(wanted.toString())) {
					return false;
				}
			} else if (wanted instanceof JSONArray) {
				boolean found = false;
				for (String one : value.split(",")) {
					for (int i = 0; i < ((JSONArray) wanted).length(); i++) {
						found |= one.trim().equalsIgnoreCase(((JSONArray) wanted).getString(i));
					}
				}
				if (!found) {
					return false;
				}
			} else if (wanted.equals(Boolean.TRUE) ? !value.equalsIgnoreCase("true")
					: !value.toLowerCase().contains(wanted.toString().toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	private static final java.util.regex.Pattern RELATIVE_DAY = java.util.regex.Pattern.compile("today([+-]\\d+)?(.*)");

	/**
	 * The thing's property; a day written as "today", "today+N" or "today-N", with or without a
	 * time after it, is that many days from the server's today.
	 */
	private static String text(Element thing, String name) {
		Element field = child(thing, name);
		String value = field == null ? "" : field.getTextContent().trim();
		java.util.regex.Matcher relative = RELATIVE_DAY.matcher(value);
		return relative.matches() ? java.time.LocalDate.now().plusDays(
				relative.group(1) == null ? 0 : Integer.parseInt(relative.group(1))) + relative.group(2) : value;
	}

	/** The day of a date written as year-month-day, with or without leading zeros or a time. */
	private static java.time.LocalDate day(String date) {
		String[] ymd = date.split("[- ]");
		return java.time.LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), 1)
				.plusDays(Integer.parseInt(ymd[2]) - 1);
	}

	private static double metres(String range) {
		String[] amount = range.trim().split("\\s+");
		double unit = amount.length < 2 || amount[1].equals("m") ? 1 : amount[1].equals("km") ? 1000 : 1609.344;
		return Double.parseDouble(amount[0]) * unit;
	}

	/** The distance in metres between two points, on a sphere of the earth's mean radius. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The reverse geocoding of the point: the places of places.xml, nearest first, each with its
	 * town as locality and its state as administrative_area_level_1.
	 */
	private String geocode(String latlng) throws Exception {
		String[] point = latlng.split(",");
		double lat = Double.parseDouble(point[0]);
		double lng = Double.parseDouble(point[1]);
		List<Element> places = children(parse(Files.readAllBytes(new File(content, "places.xml").toPath())).getDocumentElement(), "place");
		places.sort(Comparator.comparingDouble((Element p) -> distance(lat, lng,
				Double.parseDouble(p.getAttribute("lat")), Double.parseDouble(p.getAttribute("lng")))));
		JSONArray results = new JSONArray();
		for (Element place : places) {
			JSONArray components = new JSONArray();
			components.put(new JSONObject().put("long_name", place.getAttribute("city")).put("short_name", place.getAttribute("city"))
					.put("types", new JSONArray().put("locality").put("political")));
			components.put(new JSONObject().put("long_name", place.getAttribute("state")).put("short_name", place.getAttribute("state_code"))
					.put("types", new JSONArray().put("administrative_area_level_1").put("political")));
			results.put(new JSONObject().put("address_components", components)
					.put("formatted_address", place.getAttribute("city") + ", " + place.getAttribute("state_code")));
		}
		return new JSONObject().put("results", results).put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK").toString();
	}

	//Video service----------------------------------------------

	/**
	 * The read API's answer to find_playlists_by_ids or find_videos_by_ids: the items of those
	 * ids, in that order, each playlist with its videos, videos with the video_fields asked for.
	 */
	private String library(Map<String, String> fields) throws Exception {
		Element library = parse(Files.readAllBytes(new File(content, "brightcove.xml").toPath())).getDocumentElement();
		String command = fields.getOrDefault("command", "");
		if (!library.getAttribute("token").equals(fields.get("token"))) {
			return new JSONObject().put("error", "invalid token").put("code", 210).toString();
		} else if (!command.equals("find_playlists_by_ids") && !command.equals("find_videos_by_ids")) {
			return new JSONObject().put("error", "unknown command " + command).put("code", 101).toString();
		}
		boolean playlists = command.equals("find_playlists_by_ids");
		List<String> videoFields = fields.containsKey("video_fields") ? java.util.Arrays.asList(fields.get("video_fields").split(",")) : null;
		JSONArray items = new JSONArray();
		for (String id : fields.getOrDefault(playlists ? "playlist_ids" : "video_ids", "").split(",")) {
			Element found = catalogued(library, playlists ? "playlist" : "video", id);
			if (found != null && playlists) {
				JSONObject playlist = item(found, null);
				playlist.remove("videoIds");
				JSONArray videos = new JSONArray();
				for (String videoId : found.getAttribute("videoIds").split(",")) {
					videos.put(item(catalogued(library, "video", videoId), videoFields));
				}
				items.put(playlist.put("videos", videos));
			} else if (found != null) {
				items.put(item(found, videoFields));
			}
		}
		return new JSONObject().put("items", items).toString();
	}

	private static Element catalogued(Element library, String kind, String id) {
		for (Element e : children(library, kind)) {
			if (e.getAttribute("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	/** The catalogue entry's fields, or those of them named (all for null). */
	private static JSONObject item(Element entry, List<String> named) throws Exception {
		JSONObject item = new JSONObject();
		for (int i = 0; i < entry.getAttributes().getLength(); i++) {
			Node field = entry.getAttributes().item(i);
			if (named == null || named.contains(field.getNodeName())) {
				item.put(field.getNodeName(), field.getNodeValue());
			}
		}
		return item;
	}

	/** The content of the module named by the request's record. */
	private Element module(Map<String, String> parts) throws Exception {
		File file = new File(content, "apps/" + parts.get("app") + "/modules/" + parts.get("record") + ".xml");
		if (!String.valueOf(parts.get("record")).matches("\\w+") || !file.isFile()) {
			throw new Fault("Unknown module " + parts.get("record"));
		}
		return parse(Files.readAllBytes(file.toPath())).getDocumentElement();
	}

	/**
	 * Copies the rows from start, at most limit of them (all for -1), and counts them: the
	 * total rows and the rows sent.
	 */
	private static void page(List<Element> rows, Map<String, String> parts, Element list, Element count) {
		int start = Math.max(0, Integer.parseInt(parts.getOrDefault("start", "0")));
		int limit = Integer.parseInt(parts.getOrDefault("limit", "-1"));
		int end = limit < 0 ? rows.size() : Math.min(rows.size(), start + limit);
		for (int i = start; i < end; i++) {
			copy(list, rows.get(i));
		}
		if (count != null) {
			add(count, "total_records", Integer.toString(rows.size()));
			add(count, "query_records", Integer.toString(Math.max(0, end - start)));
		}
	}

	/**
	 * Whether a row matches the JSON query: each key names a field of the row or one of its
	 * details; a text matches part of it, a list any of its values, and "true" a set flag.
	 */
	private static boolean matches(Element row, JSONObject query) throws Exception {
		for (Iterator<String> keys = query.keys(); keys.hasNext();) {
			String key = keys.next();
			List<String> values = values(row, key);
			Object wanted = query.get(key);
			boolean found = false;
			if (wanted instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) wanted).length(); i++) {
					found |= values.contains(((JSONArray) wanted).getString(i));
				}
			} else if (wanted.equals("true") || wanted.equals("false")) {
				found = wanted.equals("false") || values.contains("true");
			} else {
				for (String value : values) {
					found |= value.toLowerCase().contains(wanted.toString().toLowerCase());
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/** The row's field of that name, or the values of its details of that type. */
	private static List<String> values(Element row, String name) {
		List<String> values = new ArrayList<String>();
		Element field = child(row, name);
		if (field != null) {
			values.add(field.getTextContent());
		}
		Element details = child(row, "event_details");
		for (Element detail : details == null ? new ArrayList<Element>() : children(details, "item")) {
			if (name.equals(child(detail, "detail_type").getTextContent())) {
				for (Element value : children(child(detail, "detail_values"), "item")) {
					values.add(value.getTextContent());
				}
			}
		}
		return values;
	}

	/** The app of the id, when the key matches. */
	private Element app(String id, String key) throws Exception {
		Element app = app(id);
		if (!app.getAttribute("key").equals(key)) {
			throw new Fault("Wrong key for app " + id);
		}
		return app;
	}

	private Element app(String id) throws Exception {
		File file = new File(content, "apps/" + id + "/app.xml");
		if (id == null || !id.matches("\\w+") || !file.isFile()) {
			throw new Fault("Unknown app");
		}
		return parse(Files.readAllBytes(file.toPath())).getDocumentElement();
	}

	private void home(Element app, String id, Element ret) {
		Element info = (Element) copy(ret, child(app, "info"));
		add(info, "app_id", id);
		add(info, "app_key", app.getAttribute("key"));
		copy(ret, child(app, "modules"));
	}

	/** A user's apps; a user with a single app gets that app's definition at once. */
	private void login(JSONObject user, Element ret) throws Exception {
		Element users = parse(Files.readAllBytes(new File(content, "users.xml").toPath())).getDocumentElement();
		for (Element u : children(users, "user")) {
			if (u.getAttribute("name").equals(user.optString("username"))
					&& md5(u.getAttribute("password")).equals(user.optString("password"))) {
				List<Element> ids = children(u, "app");
				if (ids.size() == 1) {
					String id = ids.get(0).getTextContent();
					home(app(id), id, ret);
					return;
				}
				Element apps = add(ret, "apps", null);
				for (Element appId : ids) {
					String id = appId.getTextContent();
					Element app = app(id);
					Element item = add(apps, "item", null);
					add(item, "app_id", id);
					add(item, "app_key", app.getAttribute("key"));
					add(item, "app_name", app.getAttribute("name"));
				}
				return;
			}
		}
		throw new Fault("Wrong user name or password");
	}

	/** The app's image of that id, as Base64. */
	private String image(String app, String id) throws Exception {
		File[] found = new File(content, "apps/" + app + "/images").listFiles((dir, name) -> name.startsWith(id + "."));
		if (found == null || found.length == 0) {
			throw new Fault("No image " + id);
		}
		return Base64.getEncoder().encodeToString(Files.readAllBytes(found[0].toPath()));
	}

	//Facebook graph----------------------------------------------

	private void graph(HttpExchange ex, URI uri, String body) throws Exception {
		Map<String, String> fields = form(ex.getRequestMethod().equals("POST") ? body : uri.getRawQuery());
		JSONObject reply = new JSONObject();
		Element me = child(parse(Files.readAllBytes(new File(content, "facebook.xml").toPath())).getDocumentElement(), "user");
		if (fields.getOrDefault("access_token", "").isEmpty()) {
			reply.put("error", new JSONObject().put("message", "An access token is required"));
		} else if (uri.getPath().equals("/me")) {
			reply.put("id", me.getAttribute("id"));
			reply.put("first_name", me.getAttribute("first_name"));
			reply.put("last_name", me.getAttribute("last_name"));
			reply.put("name", me.getAttribute("first_name") + " " + me.getAttribute("last_name"));
		} else if (uri.getPath().equals("/me/feed") && ex.getRequestMethod().equals("POST")) {
			feedPosts.add(fields);
			reply.put("id", me.getAttribute("id") + "_" + feedPosts.size());
		} else {
			reply.put("error", new JSONObject().put("message", "Unknown path " + uri.getPath()));
		}
		send(ex, reply.has("error") ? 400 : 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String query) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	//XML----------------------------------------------

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static byte[] write(Document doc) throws Exception {
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static Element add(Element parent, String name, String text) {
		Element e = parent.getOwnerDocument().createElement(name);
		if (text != null) {
			e.setTextContent(text);
		}
		parent.appendChild(e);
		return e;
	}

	/** Appends a deep copy of the content node, or nothing when it is null. */
	private static Node copy(Element parent, Node node) {
		return node == null ? null : parent.appendChild(parent.getOwnerDocument().importNode(node, true));
	}

	/** Appends deep copies of the content element's children, if it has the element. */
	private static void copyChildren(Element parent, Element from) {
		for (Element e : from == null ? new ArrayList<Element>() : children(from, "item")) {
			copy(parent, e);
		}
	}

	private static Element child(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || n.getNodeName().equals(name))) {
				found.add((Element) n);
			}
		}
		return found;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
