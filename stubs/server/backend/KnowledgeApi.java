// Backend stand-in: the knowledge part (articles, comments, saved articles).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Articles are the "articles" list (type 1 基础知识, 2 培训视频, 3 服务标准), their comments "articleComments"
 * (by "knowledgeId", newest first), and a nurse's saved articles "savedArticles" ("userId", "informationId"),
 * answered as rows of the article they save. Cover pictures under knowledge/pic/ are FileApi's tiles.
 */
public class KnowledgeApi implements BackendServer.Api {

    private final Store store;

    KnowledgeApi(Store store) {
        this.store = store;
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "knowledge/getKnowledgeList.json":
                List<JsonObject> articles = call.has("type") ? store.where("articles", "type", call.param("type"))
                        : all("articles");
                return BackendServer.ok(list(Store.page(Store.newestFirst(articles, "create_time"),
                        call.intParam("p", 1), call.intParam("n", 10))));
            case "knowledge/getKnowledgeDetail.json":
                JsonObject result = new JsonObject();
                result.add("knowledge", article(call.param("id")));
                result.add("evaluation", list(Store.page(Store.newestFirst(store.where("articleComments", "knowledgeId",
                        call.param("id")), "createTime"), call.intParam("p", 1), call.intParam("n", 10))));
                return BackendServer.ok(result);
            case "knowledge/evaluate/saveKnowledgeEvaluation.json":
                return comment(call);
            case "user/getCollection.json":
                return BackendServer.ok(list(Store.page(saved(call), call.intParam("page", 1), 10)));
            case "user/deleteCollection.json":
                return deleteSaved(call);
            default:
                return BackendServer.UNKNOWN;
        }
    }

    private JsonObject article(String id) throws BackendServer.Refused {
        JsonObject article = store.find("articles", "id", id);
        if (article == null) {
            throw new BackendServer.Refused("文章不存在");
        }
        return article;
    }

    private JsonObject comment(Call call) throws BackendServer.Refused {
        JsonObject nurse = call.nurse("creatorId");
        article(call.param("knowledgeId"));
        if (!call.has("content")) {
            throw new BackendServer.Refused("评论内容不能为空");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("knowledgeId", call.param("knowledgeId"));
        comment.addProperty("creatorId", nurse.get("id").getAsString());
        comment.addProperty("creatorName", call.has("creatorName") ? call.param("creatorName")
                : nurse.get("name").getAsString());
        comment.addProperty("headPortraitUrl", nurse.has("headPicture") ? nurse.get("headPicture").getAsString() : "");
        comment.addProperty("content", call.param("content"));
        comment.add("createTime", Store.time(System.currentTimeMillis()));
        store.add("articleComments", comment);
        return envelope("评论成功");
    }

    /** The nurse's saved articles, newest saved first, each as a row of its article. */
    private List<JsonObject> saved(Call call) throws BackendServer.Refused {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject saved : Store.newestFirst(store.where("savedArticles", "userId",
                call.nurse("userId").get("id").getAsString()), "saveTime")) {
            JsonObject article = store.find("articles", "id", saved.get("informationId").getAsString());
            if (article != null) {
                JsonObject row = new JsonObject();
                row.add("id", article.get("id"));
                row.add("title", article.get("name"));
                row.add("image", article.get("image"));
                row.add("brief", article.get("brief"));
                row.add("create_time", article.get("create_time"));
                row.add("source", article.get("source"));
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject deleteSaved(Call call) throws BackendServer.Refused {
        String userId = call.nurse("userId").get("id").getAsString();
        if (!call.has("informationIds")) {
            throw new BackendServer.Refused("请选择要删除的收藏");
        }
        List<String> ids = Arrays.asList(call.param("informationIds").split(","));
        for (JsonObject saved : store.where("savedArticles", "userId", userId)) {
            if (ids.contains(saved.get("informationId").getAsString())) {
                store.remove("savedArticles", saved);
            }
        }
        return envelope("删除成功");
    }

    private static JsonObject envelope(String msg) {
        return BackendServer.envelope(1, msg, null);
    }

    private List<JsonObject> all(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : store.list(name)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    private static JsonObject list(JsonArray rows) {
        JsonObject result = new JsonObject();
        result.add("list", rows);
        return result;
    }
}
