/*
 * Stand-in for the service's JSON and plain-text endpoints: info relay /ir/browsefolder, OTM tasks, the coral
 * facade, chameleon DB, omniutils gatherClientHealthState, portal SSO /access/verifyticket/, search server
 * schemasearch, the video search agent /nckusearchagent/listpublicvideo, the monitor paths (/monitor/test/,
 * /monitor/relaydetect/, /storage/detect/, /version) and the homecloud wake-on-WAN HTTP paths
 * (/wakeonwan/device/register, /wakeonwan/device/wakeup), and the AMOS file upload (/amos/file/.../upload, which
 * main/TesBase64 posts to and whose reply it does not read).
 */
package standin;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class JsonEndpoints {
	private JsonEndpoints() {
	}

	static boolean handle(StandIn.Call c) throws Exception {
		String p = c.path;
		JsonObject out = new JsonObject();
		if (p.endsWith("/monitor/test/") || p.endsWith("/monitor/relaydetect/") || p.endsWith("/storage/detect/")
				|| p.endsWith("/monitor/test") || p.endsWith("/monitor/relaydetect") || p.endsWith("/storage/detect")) {
			c.send(200, "text/plain", "ok".getBytes(StandIn.UTF8));
			return true;
		} else if (p.startsWith("/amos/file/") && p.endsWith("/upload")) {
			c.send(200, "text/plain", new byte[0]);
			return true;
		} else if (p.equals("/version") || p.equals("/version/")) {
			c.send(200, "text/plain", "stand-in 1.0".getBytes(StandIn.UTF8));
			return true;
		} else if (p.contains("/wakeonwan/")) {
			out.addProperty("status", "OK"); // the wake-on-WAN server answers "OK" (Test_WOW_portal)
			out.addProperty("message", "ok");
		} else if (p.contains("/ir/browsefolder")) {
			for (Map.Entry<String, List<String>> e : c.params.entrySet())
				out.addProperty(e.getKey(), e.getValue().get(0));
			JsonObject page = new JsonObject();
			page.addProperty("pageno", c.param("pageno") == null ? "1" : c.param("pageno"));
			page.addProperty("pagesize", c.param("pagesize") == null ? "0" : c.param("pagesize"));
			page.addProperty("totalcount", "0");
			page.addProperty("hasnextpage", "0");
			out.add("page", page);
			out.add("folders", new JsonArray());
			out.add("files", new JsonArray());
		} else if (p.contains("/otm/tasks/")) {
			out.addProperty("status", "0");
			out.addProperty("taskName", p.substring(p.lastIndexOf('/') + 1));
			out.add("result", new JsonArray());
		} else if (p.contains("/coralfacade/")) {
			out.addProperty("apireturn", "0");
			out.addProperty("apimessage", "ok");
			String op = p.substring(p.indexOf("/coralfacade/") + 13);
			if (op.startsWith("submitasyncjob")) {
				out.add("jobid", jobId(String.valueOf(StandIn.nextId())));
			} else if (op.startsWith("queryjobstatus")) {
				out.add("result", new JsonArray());
			} else if (op.startsWith("queryjob")) {
				JsonObject job = new JsonObject();
				job.add("jobid", jobId(op.substring(op.lastIndexOf('/') + 1)));
				job.addProperty("status", "SUCCESS");
				out.add("jobresult", job);
			}
		} else if (p.endsWith("/chameleon") || p.endsWith("/chameleon/")) {
			c.addHeader("X-Omni-Status", "0");
			c.addHeader("X-Omni-RequestId", String.valueOf(StandIn.nextId()));
			c.addHeader("X-Omni-Status-Message", "ok");
			if ("ChameleonDB.Query".equals(c.header("X-Omni-Target"))) { // an empty page of the shape the client parses
				out.add("Entries", new JsonArray());
				out.add("ConcurrencyIndices", new JsonArray());
				out.addProperty("Count", 0);
				out.addProperty("LastEvaluatedEntryNumber", 0);
			}
		} else if (p.endsWith("/gatherClientHealthState") || p.endsWith("/gatherClientHealthState/")) {
			c.addHeader("status", "200");
		} else if (p.contains("/access/verifyticket")) {
			JsonObject in = body(c);
			String ticket = in.has("ticket") ? in.get("ticket").getAsString() : null;
			String userid = ApiResponder.ticketUser(ticket);
			out.addProperty("status", userid == null ? "2" : "OK"); // an unknown ticket is refused with 2
			out.addProperty("userId", userid == null ? "" : userid);
			out.addProperty("email", "");
			out.add("userMerchandiseList", new JsonArray());
		} else if (p.contains("/nckusearchagent/listpublicvideo")) {
			JsonObject result = new JsonObject(); // no public videos: the stand-in indexes nothing
			result.addProperty("numFound", 0);
			result.add("list", new JsonArray());
			out.addProperty("status", "0");
			out.add("result", result);
		} else if (p.contains("/fulltext/schemasearch/")) {
			JsonObject in = body(c);
			if (in.has("schemaid"))
				out.add("schemaid", in.get("schemaid"));
			out.addProperty("total", "0");
			out.add("resultset", new JsonArray());
		} else {
			return false;
		}
		c.send(200, "application/json; charset=utf-8", out.toString().getBytes(StandIn.UTF8));
		return true;
	}

	private static JsonObject jobId(String id) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		return o;
	}

	/** The request body as a JSON object (empty when it is not one). */
	private static JsonObject body(StandIn.Call c) {
		try {
			JsonElement e = JsonParser.parseString(new String(c.body, StandIn.UTF8));
			if (e != null && e.isJsonObject())
				return e.getAsJsonObject();
		} catch (Exception e) {
			// not JSON
		}
		return new JsonObject();
	}
}
