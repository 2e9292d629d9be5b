package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's content endpoints, standing in for the backend's
 * beauty-share articles and promotions: categories and their articles 8 to a page, an article's
 * detail, likes (one per member and article, a second like takes it back), comments, promotions
 * and their detail. Categories (table "categories"), articles ("articles"), promotions
 * ("promotes"), seed likes ("article_likes": article_id, member_id) and seed comments
 * ("article_comments": article_id, member_id, from, content, comment_time) come from content.json;
 * new likes and comments live only in memory. Each article's and promotion's url is its
 * /page/article/<id> or /page/promote/<id>.
 */
class ContentApi implements Api {

	private static final int PAGE_SIZE = 8;

	private Store store;

	@Override
	public void register(StubServer server) {
		store = server.store;
		server.on("/get_beauty_share_catlist", p -> {
			List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.table("categories")) {
				Map<String, Object> cat = new LinkedHashMap<String, Object>();
				cat.put("id", row.get("id"));
				cat.put("cat_name", row.get("cat_name"));
				cats.add(cat);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("cat_list", cats);
			return StubServer.ok("获取成功", data);
		});
		server.on("/get_beauty_share_list", p -> {
			String catId = p.need("ci");
			int page = page(p.need("p"));
			if (store.find("categories", "id", catId) == null) {
				throw new StubServer.Fail("分类不存在");
			}
			List<Map<String, Object>> articles = newestFirst(store.all("articles", "cat_id", catId));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, articles.size()); i++) {
				items.add(listItem(articles.get(i)));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("curent_page", String.valueOf(page));
			data.put("info_list", items);
			return StubServer.ok("获取成功", data);
		});
		server.on("/get_article_detail", p -> {
			Map<String, Object> article = article(p.need("i"));
			String memberId = p.get("m_id");
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("id", String.valueOf(article.get("id")));
			data.put("title", article.get("title"));
			data.put("from", article.get("from"));
			data.put("pub_time", article.get("pub_time"));
			data.put("comment_num", String.valueOf(comments(article).size()));
			data.put("has_zan", memberId != null && like(article, memberId) != null ? "1" : "0");
			data.put("url", StubServer.pageUrl("article", article.get("id")));
			return StubServer.ok("获取成功", data);
		});
		server.on("/add_zan", p -> {
			String articleId = p.need("pretty_id");
			Map<String, Object> member = member(p.get("member_id"));
			if (member == null) {
				throw new StubServer.Fail("请先登录");
			}
			Map<String, Object> article = article(articleId);
			String memberId = String.valueOf(member.get("member_id"));
			Map<String, Object> like = like(article, memberId);
			if (like != null) {
				store.table("article_likes").remove(like);
				return StubServer.ok("取消点赞成功", null);
			}
			like = new LinkedHashMap<String, Object>();
			like.put("article_id", String.valueOf(article.get("id")));
			like.put("member_id", memberId);
			store.table("article_likes").add(like);
			return StubServer.ok("点赞成功!", null);
		});
		server.on("/get_comments", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(comments(article(p.need("pretty_id"))));
			Collections.sort(rows, newestFirst("comment_time"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows) {
				Map<String, Object> comment = new LinkedHashMap<String, Object>();
				comment.put("from", row.get("from"));
				comment.put("comment_time", row.get("comment_time"));
				comment.put("content", row.get("content"));
				list.add(comment);
			}
			return StubServer.ok("获取成功", list);
		});
		server.on("/add_comment", p -> {
			String articleId = p.need("pretty_id");
			Map<String, Object> member = member(p.get("member_id"));
			if (member == null) {
				throw new StubServer.Fail("用户不存在");
			}
			Map<String, Object> article = article(articleId);
			String content = p.need("content");
			String time = p.get("comment_time");
			if (time == null || !time.matches("\\d+")) {
				time = String.valueOf(System.currentTimeMillis() / 1000);
			}
			Map<String, Object> comment = new LinkedHashMap<String, Object>();
			comment.put("article_id", String.valueOf(article.get("id")));
			comment.put("member_id", String.valueOf(member.get("member_id")));
			comment.put("from", member.get("username"));
			comment.put("content", content);
			comment.put("comment_time", time);
			store.table("article_comments").add(comment);
			return StubServer.ok("评论成功", null);
		});
		server.on("/get_promote", p -> {
			String catId = p.get("cat_id");
			List<Map<String, Object>> rows = catId == null || catId.isEmpty() ? store.table("promotes")
					: store.all("promotes", "cat_id", catId);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : newestFirst(rows)) {
				Map<String, Object> promote = new LinkedHashMap<String, Object>();
				promote.put("id", String.valueOf(row.get("id")));
				promote.put("title", row.get("title"));
				promote.put("gallery", row.get("gallery"));
				list.add(promote);
			}
			return StubServer.ok("获取成功", list);
		});
		server.on("/get_promote_detail", p -> {
			Map<String, Object> row = store.find("promotes", "id", p.need("id"));
			if (row == null) {
				throw new StubServer.Fail("优惠不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("id", String.valueOf(row.get("id")));
			data.put("title", row.get("title"));
			data.put("pub_time", row.get("pub_time"));
			data.put("url", StubServer.pageUrl("promote", row.get("id")));
			data.put("gallery", row.get("gallery"));
			return StubServer.ok("获取成功", data);
		});
	}

	/** A page number (>= 1), else Fail("参数错误"). */
	private static int page(String text) {
		try {
			int page = Integer.parseInt(text.trim());
			if (page >= 1) {
				return page;
			}
		} catch (NumberFormatException e) {
			// falls through
		}
		throw new StubServer.Fail("参数错误");
	}

	private Map<String, Object> article(String id) {
		Map<String, Object> article = store.find("articles", "id", id);
		if (article == null) {
			throw new StubServer.Fail("文章不存在");
		}
		return article;
	}

	private Map<String, Object> member(String memberId) {
		return memberId == null ? null : store.find("members", "member_id", memberId);
	}

	private Map<String, Object> like(Map<String, Object> article, String memberId) {
		for (Map<String, Object> row : store.all("article_likes", "article_id", article.get("id"))) {
			if (memberId.equals(String.valueOf(row.get("member_id")))) {
				return row;
			}
		}
		return null;
	}

	private List<Map<String, Object>> comments(Map<String, Object> article) {
		return store.all("article_comments", "article_id", article.get("id"));
	}

	/** The list entry of an article (ShareArticleItem). */
	private Map<String, Object> listItem(Map<String, Object> article) {
		@SuppressWarnings("unchecked")
		List<Object> images = article.get("imgGallery") == null ? new ArrayList<Object>() : (List<Object>) article.get("imgGallery");
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", article.get("id"));
		item.put("title", article.get("title"));
		item.put("view_count", String.valueOf(article.get("view_count")));
		item.put("gallery", images.isEmpty() ? "" : images.get(0));
		item.put("imgGallery", images);
		item.put("from", article.get("from"));
		item.put("praise", String.valueOf(store.all("article_likes", "article_id", article.get("id")).size()));
		item.put("comment_num", String.valueOf(comments(article).size()));
		item.put("cat_id", String.valueOf(article.get("cat_id")));
		item.put("pub_time", article.get("pub_time"));
		item.put("mod_time", article.get("mod_time"));
		return item;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(sorted, newestFirst("pub_time"));
		return sorted;
	}

	private static Comparator<Map<String, Object>> newestFirst(String key) {
		return (a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get(key))), Long.parseLong(String.valueOf(a.get(key))));
	}
}
