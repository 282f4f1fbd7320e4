// Backend stand-in: the file part (UpYun's form upload and the stored files, the app version check and its apk).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Plays UpYun too: a form post of policy, signature and file to a bucket stores the file, answers its path as
 * "url", and a GET of that path gives the file back. Versions of the app are the "versions" list; the newest
 * one's apk is made on request. The seeded pictures are plain tiles.
 */
public class FileApi implements BackendServer.Api {

    private final Store store;
    private final Map<String, byte[]> files = new HashMap<>();

    FileApi(Store store) {
        this.store = store;
    }

    /** The file stored under the path an upload answered, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path.replaceFirst("^/+", ""));
    }

    @Override
    public synchronized Object answer(String path, Call call) throws BackendServer.Refused {
        if (path.equals("app/SysVersion.json")) {
            return checkVersion(call.param("versionNumber"));
        }
        if (call.file("file") != null && call.has("policy")) {
            String name = call.fileName("file");
            String stored = path + "/" + (files.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            files.put(stored, call.file("file"));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("url", "/" + stored);
            return answer;
        }
        if (files.containsKey(path)) {
            return files.get(path);
        }
        if (path.startsWith("images/home/") || path.startsWith("knowledge/pic/") || path.startsWith("goods/")) {
            return tile(path);
        }
        for (JsonElement version : store.list("versions")) {
            if (version.getAsJsonObject().get("downloadUrl").getAsString().endsWith("/" + path)) {
                return apk(version.getAsJsonObject().get("versionNumber").getAsString());
            }
        }
        return BackendServer.UNKNOWN;
    }

    /** "version" is true when a version newer than the app's is in the store; "content" is the newest. */
    private JsonObject checkVersion(String current) {
        JsonObject newest = null;
        for (JsonElement version : store.list("versions")) {
            if (newest == null || newer(version.getAsJsonObject().get("versionNumber").getAsString(),
                    newest.get("versionNumber").getAsString())) {
                newest = version.getAsJsonObject();
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", newest != null && newer(newest.get("versionNumber").getAsString(), current));
        result.add("content", newest);
        return BackendServer.ok(result);
    }

    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** The seeded pictures (goods, banners, proof photos, covers): a plain tile whose colour follows the name. */
    private static byte[] tile(String path) {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x808080 | path.hashCode() & 0x7F7F7F));
        g.fillRect(0, 0, 64, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** An apk is a zip; this one holds a note of its version. */
    private static byte[] apk(String version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
