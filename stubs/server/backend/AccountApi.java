// Backend stand-in: the account part (login, SMS and picture codes, register, passwords, push id).
package backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * SMS codes are random, kept per phone and printed as the SMS gateway would send them. A quick-login code
 * asked for again for the same phone needs the picture code first; picture codes are random text drawn into
 * a PNG, kept per phone.
 */
public class AccountApi implements BackendServer.Api {

    /**
     * Answers account requests by path, keeping nurses in the Store and SMS and picture codes in
     * per-phone maps; an unknown path gives BackendServer.UNKNOWN, and a refusal throws
     * BackendServer.Refused with its message. SMS codes are six random digits printed to standard
     * output. checkUserLogin, register and updatePassword blank a code after use, and an empty
     * code is always refused, so a code used there works once. Asking again for a quick-login code
     * for a phone that already holds one returns showImg "1" until a picture code comes with the
     * request. Picture codes are checked case-insensitively against the phone's own code, or the
     * last one drawn if the phone has none. A login returns the nurse with a fresh random token.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store store;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> pictureCodes = new HashMap<>();
    private String lastPictureCode;

    AccountApi(Store store) {
        this.store = store;
        System.setProperty("java.awt.headless", "true");
    }

    /** The SMS code last sent to the phone, as its owner reads it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The text of the picture last drawn for the phone, as its reader sees it. */
    public synchronized String pictureCode(String phone) {
        return pictureCodes.get(phone);
    }

    @Override
    public synchronized Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "login/login.json":
                return login(call.nurse());
            case "regist/sendMassageCode.json":
                return sendQuickLoginCode(call);
            case "login/checkUserLogin.json":
                JsonObject nurse = registered(call.param("phone"));
                useSmsCode(call.param("phone"), call.param("smsCode"));
                return login(nurse);
            case "authImage/verifyNewCode.jhtml":
                return picture(call.param("phone"));
            case "regist/newSendMassage.json":
                checkPictureCode(call.param("phone"), call.param("authImage"));
                sendSms(call.param("phone"));
                return BackendServer.ok(null);
            case "regist/ifValidateCode.json":
                checkSmsCode(call.param("phone"), call.param("verificattionCode"));
                return BackendServer.ok(null);
            case "regist/user.json":
                return register(call);
            case "regist/updatePwd.json":
                return updatePassword(call);
            case "user/setJpushAndTreckID.json":
                call.nurse("userId").addProperty("jpushId", call.param("JpushId"));
                return BackendServer.ok(null);
            default:
                return BackendServer.UNKNOWN;
        }
    }

    private JsonObject login(JsonObject nurse) {
        nurse.addProperty("token", UUID.randomUUID().toString());
        return BackendServer.ok(nurse);
    }

    private JsonObject registered(String phone) throws BackendServer.Refused {
        JsonObject nurse = store.find("nurses", "phone", phone);
        if (nurse == null) {
            throw new BackendServer.Refused("该手机号未注册");
        }
        return nurse;
    }

    private JsonObject sendQuickLoginCode(Call call) throws BackendServer.Refused {
        String phone = call.param("phone");
        registered(phone);
        if (call.has("imgCode")) {
            checkPictureCode(phone, call.param("imgCode"));
        } else if (smsCodes.containsKey(phone)) {
            JsonObject askPicture = new JsonObject();
            askPicture.addProperty("showImg", "1");
            return BackendServer.ok(askPicture);
        }
        sendSms(phone);
        return BackendServer.ok(null);
    }

    private void sendSms(String phone) throws BackendServer.Refused {
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.Refused("手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("backend SMS to " + phone + ": 验证码 " + code);
    }

    private void checkSmsCode(String phone, String code) throws BackendServer.Refused {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new BackendServer.Refused("验证码错误");
        }
    }

    private void useSmsCode(String phone, String code) throws BackendServer.Refused {
        checkSmsCode(phone, code);
        smsCodes.put(phone, "");
    }

    /** The picture drawn for the phone is asked for; a phone with none (a new phone) takes the last one drawn. */
    private void checkPictureCode(String phone, String code) throws BackendServer.Refused {
        String expected = pictureCodes.containsKey(phone) ? pictureCodes.get(phone) : lastPictureCode;
        if (expected == null || !expected.equalsIgnoreCase(code)) {
            throw new BackendServer.Refused("图形验证码错误");
        }
    }

    private byte[] picture(String phone) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        pictureCodes.put(phone, code.toString());
        lastPictureCode = code.toString();
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(code.toString(), 18, 29);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private JsonObject register(Call call) throws BackendServer.Refused {
        String phone = call.param("phone");
        if (store.find("nurses", "phone", phone) != null) {
            throw new BackendServer.Refused("该手机号已注册");
        }
        if (!call.has("password")) {
            throw new BackendServer.Refused("密码不能为空");
        }
        useSmsCode(phone, call.param("verificattionCode"));
        JsonObject nurse = new JsonObject();
        nurse.addProperty("phone", phone);
        nurse.addProperty("password", call.param("password"));
        nurse.addProperty("name", "护士" + phone.substring(phone.length() - 4));
        nurse.addProperty("headPicture", "");
        JsonObject state = new JsonObject();
        state.addProperty("status", 0);
        nurse.add("nurse", state);
        store.add("nurses", nurse);
        nurse.addProperty("userId", nurse.get("id").getAsString());
        return login(nurse);
    }

    /** Forgot password; a change of password (with oldPwd); a change of phone (with newPhone). */
    private JsonObject updatePassword(Call call) throws BackendServer.Refused {
        JsonObject nurse = registered(call.param("phone"));
        if (call.has("newPhone")) {
            call.nurse();
            if (store.find("nurses", "phone", call.param("newPhone")) != null) {
                throw new BackendServer.Refused("该手机号已注册");
            }
            // ChangePhoneActivity has the code sent to the current phone
            String sentTo = call.param("verificattionCode").equals(smsCodes.get(call.param("newPhone")))
                    ? call.param("newPhone") : call.param("phone");
            useSmsCode(sentTo, call.param("verificattionCode"));
            nurse.addProperty("phone", call.param("newPhone"));
            return BackendServer.ok(null);
        }
        if (call.has("oldPwd") && !call.param("oldPwd").equals(nurse.get("password").getAsString())) {
            throw new BackendServer.Refused("原密码错误");
        }
        if (!call.has("password")) {
            throw new BackendServer.Refused("新密码不能为空");
        }
        useSmsCode(call.param("phone"), call.param("verificattionCode"));
        nurse.addProperty("password", call.param("password"));
        return BackendServer.ok(null);
    }
}
