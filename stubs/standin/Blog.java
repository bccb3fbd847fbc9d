// Stand-in for the bank's news-feed ("friend circle") service behind .../ThirdPartyServlet, fCodes F0001..F0011: posts,
// pictures, comments and praises kept in memory. Every user sees the posts of the others; each user's acknowledgements
// (F0009, F0010, F0011) mark what the queries (F0001, F0006, F0008) need not send again.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Blog {

	static class Post {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		List<Map<String, String>> images = new ArrayList<Map<String, String>>();
		Set<String> praisedBy = new LinkedHashSet<String>();
	}

	/** Posts by blog id, oldest first; a deleted one stays with status "2". */
	private Map<String, Post> posts = new LinkedHashMap<String, Post>();
	/** Comments by comment id, with status "0" or "2". */
	private Map<String, Map<String, String>> comments = new LinkedHashMap<String, Map<String, String>>();
	/** Per user: blog id -> status acknowledged, comment id -> status acknowledged, blog id -> praise count acknowledged. */
	private Map<String, Map<String, String>> seenPosts = new HashMap<String, Map<String, String>>();
	private Map<String, Map<String, String>> seenComments = new HashMap<String, Map<String, String>>();
	private Map<String, Map<String, String>> seenPraises = new HashMap<String, Map<String, String>>();
	private int sequence;

	Map<String, Object> answer(String code, Map<String, String> in) {
		Map<String, Object> r = ThirdParty.ok();
		Map<String, Object> p = ThirdParty.priv(r);
		String user = in.get("userId");
		if ("F0002".equals(code) && "2".equals(in.get("operteType"))) {
			Post post = posts.get(in.get("blogId"));
			if (post == null || !post.fields.get("userId").equals(user)) {
				return ThirdParty.error("1", "动态不存在");
			}
			post.fields.put("status", "2");
		} else if ("F0002".equals(code)) {
			p.put("BLOGID", post(in));
		} else if ("F0003".equals(code)) {
			Post post = posts.get(in.get("blogId"));
			if (post == null) {
				return ThirdParty.error("1", "动态不存在");
			}
			if ("1".equals(in.get("operaType"))) {
				post.praisedBy.add(in.get("agreeUserId"));
			} else {
				post.praisedBy.remove(in.get("agreeUserId"));
			}
			post.fields.put("praiseNum", String.valueOf(post.praisedBy.size()));
			p.put("PRAISENUM", post.fields.get("praiseNum"));
		} else if ("F0004".equals(code) && "2".equals(in.get("operaType"))) {
			Map<String, String> comment = comments.get(in.get("commentId"));
			if (comment == null) {
				return ThirdParty.error("1", "评论不存在");
			}
			comment.put("status", "2");
		} else if ("F0004".equals(code)) {
			if (!posts.containsKey(in.get("blogId"))) {
				return ThirdParty.error("1", "动态不存在");
			}
			comments.put(in.get("commentId"), WebServer.map("blogId", in.get("blogId"), "commentId", in.get("commentId"),
					"userId", user, "sendUserId", value(in, "commentUserId"), "atUserId", value(in, "atUserId"), "comment",
					value(in, "comment"), "time", now(), "status", "0"));
		} else if ("F0001".equals(code)) {
			String newest = "";
			for (Post post : news(user)) {
				if ("0".equals(post.fields.get("status"))) {
					newest = post.fields.get("blogId");
				}
			}
			p.put("BLOGID", newest);
		} else if ("F0008".equals(code)) {
			List<Object> data = new ArrayList<Object>();
			List<Object> images = new ArrayList<Object>();
			for (Post post : news(user)) {
				data.add(post.fields);
				images.addAll(post.images);
			}
			p.put("iBlogQueryData", list(data));
			p.put("iBlogImageData", list(images));
			p.put("iBlogCommentData", "");
		} else if ("F0006".equals(code)) {
			List<Object> data = new ArrayList<Object>();
			Map<String, String> seen = seen(seenComments, user);
			for (Map<String, String> c : comments.values()) {
				if (!c.get("sendUserId").equals(user) && unseen(seen, c.get("commentId"), c.get("status"))) {
					data.add(c);
				}
			}
			List<Object> agrees = new ArrayList<Object>();
			Map<String, String> praised = seen(seenPraises, user);
			for (Post post : posts.values()) {
				String id = post.fields.get("blogId");
				String count = post.fields.get("praiseNum");
				String known = praised.containsKey(id) ? praised.get(id) : "0";
				if ("0".equals(post.fields.get("status")) && !count.equals(known)) {
					agrees.add(WebServer.map("blogId", id, "praiseNum", count));
				}
			}
			p.put("iBlogCommentData", list(data));
			p.put("iBlogAgreeData", list(agrees));
		} else if ("F0009".equals(code)) {
			acknowledge(seenPosts, user, in.get("blogId"), posts);
		} else if ("F0010".equals(code)) {
			acknowledge(seenComments, user, in.get("commentId"), null);
		} else if ("F0011".equals(code)) {
			Map<String, String> praised = seen(seenPraises, user);
			for (String id : split(in.get("blogId"))) {
				if (posts.containsKey(id)) {
					praised.put(id, posts.get(id).fields.get("praiseNum"));
				}
			}
		} else {
			return ThirdParty.error("1", "不支持的交易码" + code);
		}
		return r;
	}

	/** F0002 operteType 1: a new post; its id is the time to the second and a 4-digit sequence (18 digits). */
	private String post(Map<String, String> in) {
		String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", sequence++ % 10000);
		Post post = new Post();
		post.fields.putAll(WebServer.map("blogId", id, "userId", in.get("userId"), "time", now(), "content",
				value(in, "content"), "praiseNum", "0", "status", "0", "linkMsg", value(in, "linkMsg"), "linkUrl",
				value(in, "linkUrl"), "pictures", value(in, "pictureMap"), "shareSource", value(in, "shareSource"),
				"blogType", value(in, "blogType")));
		String[] names = split(in.get("imageNames"));
		String[] heights = split(in.get("imageHeights"));
		String[] widths = split(in.get("imageWidths"));
		String[] urls = split(in.get("imageURLs"));
		for (int i = 0; i < names.length; i++) {
			post.images.add(WebServer.map("blogId", id, "userId", in.get("userId"), "name", names[i], "width",
					i < widths.length ? widths[i] : "0", "height", i < heights.length ? heights[i] : "0", "url",
					i < urls.length ? urls[i] : "", "time", post.fields.get("time")));
		}
		posts.put(id, post);
		return id;
	}

	/** The others' posts the user has not acknowledged in their present state (a deletion only once the post was seen). */
	private List<Post> news(String user) {
		List<Post> list = new ArrayList<Post>();
		Map<String, String> seen = seen(seenPosts, user);
		for (Post post : posts.values()) {
			if (!post.fields.get("userId").equals(user)
					&& unseen(seen, post.fields.get("blogId"), post.fields.get("status"))) {
				list.add(post);
			}
		}
		return list;
	}

	private static boolean unseen(Map<String, String> seen, String id, String status) {
		return "0".equals(status) ? !seen.containsKey(id) : seen.containsKey(id) && !status.equals(seen.get(id));
	}

	private void acknowledge(Map<String, Map<String, String>> all, String user, String ids, Map<String, Post> source) {
		Map<String, String> seen = seen(all, user);
		for (String id : split(ids)) {
			if (source != null && source.containsKey(id)) {
				seen.put(id, source.get(id).fields.get("status"));
			} else if (source == null && comments.containsKey(id)) {
				seen.put(id, comments.get(id).get("status"));
			}
		}
	}

	private static Map<String, String> seen(Map<String, Map<String, String>> all, String user) {
		Map<String, String> seen = all.get(user);
		if (seen == null) {
			seen = new HashMap<String, String>();
			all.put(user, seen);
		}
		return seen;
	}

	/** An empty list goes out as "", as the app expects (it rewrites "" into a list of one blank record). */
	private static Object list(List<Object> items) {
		return items.isEmpty() ? "" : items;
	}

	private static String[] split(String csv) {
		return csv == null || csv.length() == 0 ? new String[0] : csv.split(",");
	}

	private static String value(Map<String, String> in, String key) {
		return in.get(key) == null ? "" : in.get(key);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
