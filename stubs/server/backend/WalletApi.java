// Backend stand-in: the wallet part (income, withdrawals, angel coins, referrals, level).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Every figure is summed from the nurse's ledgers:
 * "incomes" (status 1 settled, 2 still settling, 3 refunded), "withdrawals" (status 0 in progress, 1 done,
 * -1 turned down: its money is back in the balance), "angelOrders" (coins bought; those paid by balance leave
 * the wallet), "angelLogs" (coin amounts, + earned, - spent), "referrals" (keyed by the recommender's userId;
 * an orderId marks a money bonus, none an angel-coin reward) and "expLogs" (100 exp make a level).
 * Balance = income - withdrawals not turned down - coins paid by balance; withdrawable = balance - settling income.
 * Seeded records give their date as "monthsAgo" and "day" (of that month), so the ledgers always reach this month.
 */
public class WalletApi implements BackendServer.Api {

    private static final String[] DATED = {"incomes", "withdrawals", "angelOrders", "angelLogs", "referrals", "expLogs"};
    private static final int EXP_PER_LEVEL = 100;
    private final Store store;
    private PrivateKey signKey;

    WalletApi(Store store) {
        this.store = store;
        for (String list : DATED) {
            for (JsonElement record : store.list(list)) {
                date(record.getAsJsonObject(), list.equals("incomes"));
            }
        }
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "transaction/incomeSummary.json":
                return BackendServer.ok(summary(call.nurse("userId").get("id").getAsString()));
            case "transaction/incomeBreakdownMonth.json":
                return incomeOfMonth(call.nurse("userId").get("id").getAsString(), call.param("month"));
            case "account/withdrawals.json":
                return withdraw(call);
            case "transaction/putforwardDetails.json":
                return withdrawals(call.nurse("nurseId").get("id").getAsString(), call.param("status"));
            case "account/getUserAccount.json":
                JsonObject account = new JsonObject();
                account.addProperty("balance", summary(call.nurse("userId").get("id").getAsString()).get("balance").getAsString());
                return BackendServer.ok(account);
            case "angel/getAngelMessage.json":
                return angelMessage(call.nurse("nurseId").get("id").getAsString());
            case "angel/getAngelLogDetailed.json":
                return BackendServer.ok(byMonth(rows("angelLogs", "nurseId", call.nurse("nurseId").get("id").getAsString()),
                        "createTime", "totalAmount", "amount", "angelLogList"));
            case "angel/createAngelOrder.json":
                return createAngelOrder(call);
            case "angel/balancePayByAngel.json":
                return payByBalance(call);
            case "angel/getSignByAngel.json":
                return alipayOrder(call);
            case "activity/recommend/getTotalMessage.json":
                return referralTotals(call.nurse("nurseId").get("userId").getAsString());
            case "activity/recommend/getActivityRecommendList.json":
                return referralsByMonth(call.nurse("nurseId").get("userId").getAsString(), call.param("month"));
            case "expLog/experienceDetailed.json":
                return experience(call.nurse("nurseId").get("id").getAsString());
            default:
                return BackendServer.UNKNOWN;
        }
    }

    /** The balance, the angel coins and the level (none before a first experience log), as the me tab shows them. */
    void figures(String nurseId, JsonObject row) {
        row.addProperty("account_balance", summary(nurseId).get("balance").getAsString());
        row.addProperty("angel_balance", angelMessage(nurseId).getAsJsonObject("result").get("balance").getAsString());
        if (!rows("expLogs", "nurseId", nurseId).isEmpty()) {
            row.add("expLog", experience(nurseId).getAsJsonObject("result").getAsJsonObject("grade"));
        }
    }

    /** balance, cash_withdrawal (withdrawable), cumulative (income), withdrawals (paid out), settlement (in progress). */
    private JsonObject summary(String nurseId) {
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal settling = BigDecimal.ZERO;
        for (JsonObject row : store.where("incomes", "nurseId", nurseId)) {
            int status = row.get("status").getAsInt();
            if (status != 3) {
                income = income.add(row.get("amount").getAsBigDecimal());
            }
            if (status == 2) {
                settling = settling.add(row.get("amount").getAsBigDecimal());
            }
        }
        BigDecimal paidOut = sum(store.where("withdrawals", "nurseId", nurseId), "amount", "status", "1");
        BigDecimal inProgress = sum(store.where("withdrawals", "nurseId", nurseId), "amount", "status", "0");
        BigDecimal coins = sum(store.where("angelOrders", "creatorId", nurseId), "price", "payType", "余额");
        BigDecimal balance = income.subtract(paidOut).subtract(inProgress).subtract(coins);
        JsonObject result = new JsonObject();
        result.addProperty("balance", money(balance));
        result.addProperty("cash_withdrawal", money(balance.subtract(settling).max(BigDecimal.ZERO)));
        result.addProperty("cumulative", money(income));
        result.addProperty("withdrawals", money(paidOut));
        result.addProperty("settlement", money(inProgress));
        return result;
    }

    /** The month's income entries, newest first; "withdraw" marks the settled ones (oldest first) already taken out. */
    private JsonObject incomeOfMonth(String nurseId, String month) {
        if (month.isEmpty()) {
            month = month(System.currentTimeMillis());
        }
        List<JsonObject> incomes = rows("incomes", "nurseId", nurseId);
        Collections.reverse(incomes);
        BigDecimal taken = BigDecimal.ZERO;
        for (JsonObject row : store.where("withdrawals", "nurseId", nurseId)) {
            if (row.get("status").getAsInt() != -1) {
                taken = taken.add(row.get("amount").getAsBigDecimal());
            }
        }
        BigDecimal covered = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonObject row : incomes) {
            int withdraw = 0;
            if (row.get("status").getAsInt() == 1) {
                covered = covered.add(row.get("amount").getAsBigDecimal());
                withdraw = covered.compareTo(taken) <= 0 ? 1 : 0;
            }
            if (month.equals(month(Store.millis(row, "createTime")))) {
                JsonObject out = row.deepCopy();
                out.addProperty("withdraw", withdraw);
                list.add(out);
                if (row.get("status").getAsInt() != 3) {
                    total = total.add(row.get("amount").getAsBigDecimal());
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        JsonObject inner = new JsonObject();
        inner.add("list", newestFirst);
        JsonObject result = new JsonObject();
        result.addProperty("month", month);
        result.addProperty("total_money", new BigDecimal(money(total)));
        result.add("list", inner);
        return BackendServer.ok(result);
    }

    /** A withdrawal to Alipay, up to the withdrawable amount; it waits in status 0 for the finance staff. */
    private JsonObject withdraw(Call call) throws BackendServer.Refused {
        String nurseId = call.nurse("creatorId").get("id").getAsString();
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.param("amount"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Refused("提现金额不正确");
        }
        if (amount.signum() <= 0) {
            throw new BackendServer.Refused("提现金额不正确");
        }
        if (call.param("alipayAccount").isEmpty() || call.param("accountName").isEmpty()) {
            throw new BackendServer.Refused("支付宝账号不能为空");
        }
        if (amount.compareTo(summary(nurseId).get("cash_withdrawal").getAsBigDecimal()) > 0) {
            throw new BackendServer.Refused("可提现余额不足");
        }
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("nurseId", nurseId);
        withdrawal.addProperty("amount", money(amount));
        withdrawal.addProperty("status", 0);
        withdrawal.addProperty("remark", "");
        withdrawal.addProperty("alipayAccount", call.param("alipayAccount"));
        withdrawal.addProperty("accountName", call.param("accountName"));
        stamp(withdrawal, System.currentTimeMillis());
        store.add("withdrawals", withdrawal);
        return BackendServer.envelope(1, "提现申请已提交", null);
    }

    /** status "1": the finished ones grouped by month; otherwise all applications (or those of the status), newest first. */
    private JsonObject withdrawals(String nurseId, String status) {
        List<JsonObject> rows = rows("withdrawals", "nurseId", nurseId);
        if ("1".equals(status)) {
            return BackendServer.ok(byMonth(Store.where(rows, "status", "1"), "createTime", "totalAmount", "amount",
                    "withdrawCashList"));
        }
        JsonArray result = new JsonArray();
        for (JsonObject row : status.isEmpty() ? rows : Store.where(rows, "status", status)) {
            result.add(row);
        }
        return BackendServer.ok(result);
    }

    private JsonObject angelMessage(String nurseId) {
        BigDecimal earned = BigDecimal.ZERO;
        BigDecimal spent = BigDecimal.ZERO;
        for (JsonObject row : store.where("angelLogs", "nurseId", nurseId)) {
            BigDecimal amount = row.get("amount").getAsBigDecimal();
            if (amount.signum() > 0) {
                earned = earned.add(amount);
            } else {
                spent = spent.subtract(amount);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("balance", earned.subtract(spent));
        result.addProperty("cumulativeIncome", earned);
        result.addProperty("cumulativeConsumption", spent);
        return BackendServer.ok(result);
    }

    /** An unpaid order of coins, one coin a yuan. */
    private JsonObject createAngelOrder(Call call) throws BackendServer.Refused {
        JsonObject nurse = call.nurse("creatorId");
        int price = call.intParam("price", 0);
        if (price <= 0) {
            throw new BackendServer.Refused("充值金额不正确");
        }
        JsonObject order = new JsonObject();
        order.addProperty("creatorId", nurse.get("id").getAsString());
        order.addProperty("creatorName", nurse.get("name").getAsString());
        order.addProperty("price", price);
        order.addProperty("status", 0);
        order.addProperty("payType", "");
        stamp(order, System.currentTimeMillis());
        store.add("angelOrders", order);
        order.addProperty("orderId", order.get("id").getAsString());
        order.addProperty("orderNo", String.format("AO%06d", 100000 + order.get("id").getAsInt()));
        return BackendServer.ok(order);
    }

    private JsonObject payByBalance(Call call) throws BackendServer.Refused {
        String nurseId = call.nurse("nurseId").get("id").getAsString();
        JsonObject order = order(call.param("orderId"), nurseId);
        if (call.intParam("money", -1) != order.get("price").getAsInt()) {
            throw new BackendServer.Refused("支付金额与订单不符");
        }
        if (summary(nurseId).get("balance").getAsBigDecimal().compareTo(order.get("price").getAsBigDecimal()) < 0) {
            throw new BackendServer.Refused("余额不足");
        }
        order.addProperty("status", 1);
        order.addProperty("payType", "余额");
        JsonObject log = new JsonObject();
        log.addProperty("nurseId", nurseId);
        log.addProperty("operate", 3);
        log.addProperty("remark", "余额购买天使币");
        log.addProperty("amount", order.get("price").getAsInt());
        log.addProperty("orderNo", order.get("orderNo").getAsString());
        stamp(log, System.currentTimeMillis());
        store.add("angelLogs", log);
        return BackendServer.envelope(1, "支付成功", null);
    }

    /** The signed Alipay app-pay order string for the order; the order stays unpaid until Alipay says otherwise. */
    private JsonObject alipayOrder(Call call) throws BackendServer.Refused {
        JsonObject order = order(call.param("orderId"), call.nurse("userId").get("id").getAsString());
        if (call.intParam("payParice", -1) != order.get("price").getAsInt()) {
            throw new BackendServer.Refused("支付金额与订单不符");
        }
        order.addProperty("payType", "支付宝");
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", "2019000000000001");
        params.put("biz_content", "{\"out_trade_no\":\"" + order.get("orderNo").getAsString() + "\",\"total_amount\":\""
                + money(order.get("price").getAsBigDecimal()) + "\",\"subject\":\"" + call.param("goodsName")
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        StringBuilder signed = new StringBuilder();
        StringBuilder content = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
                content.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
            }
            // The signing key is a fresh RSA key made in memory on first use and kept only while
            // the process runs. A real app-pay order is signed with the merchant's private key
            // whose public key is registered with Alipay, so Alipay cannot verify this signature.
            if (signKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                signKey = generator.generateKeyPair().getPrivate();
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(signKey);
            signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
            content.append("sign=").append(URLEncoder.encode(
                    Base64.getEncoder().encodeToString(signature.sign()), "UTF-8"));
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonObject result = new JsonObject();
        result.addProperty("content", content.toString());
        return BackendServer.ok(result);
    }

    private JsonObject order(String orderId, String nurseId) throws BackendServer.Refused {
        JsonObject order = store.find("angelOrders", "id", orderId);
        if (order == null || !order.get("creatorId").getAsString().equals(nurseId)) {
            throw new BackendServer.Refused("订单不存在");
        }
        if (order.get("status").getAsInt() == 1) {
            throw new BackendServer.Refused("订单已支付");
        }
        return order;
    }

    /** People referred (told apart by name), money bonuses and angel-coin rewards. */
    private JsonObject referralTotals(String userId) {
        Set<String> people = new HashSet<>();
        int money = 0;
        int angel = 0;
        for (JsonObject row : store.where("referrals", "recommenderId", userId)) {
            people.add(row.get("userName").getAsString());
            if (row.get("orderId").getAsString().isEmpty()) {
                angel += row.get("count").getAsInt();
            } else {
                money += row.get("count").getAsInt();
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("total_persion", String.valueOf(people.size()));
        totals.addProperty("total_money", money);
        totals.addProperty("total_angel", angel);
        JsonArray result = new JsonArray();
        result.add(totals);
        return BackendServer.ok(result);
    }

    /** Rewards grouped by month, newest first; only the given month when one is asked for. */
    private JsonObject referralsByMonth(String userId, String month) {
        JsonArray result = new JsonArray();
        for (JsonElement group : byMonth(rows("referrals", "recommenderId", userId), "month", "totalBonus", null,
                "activityRecommendList")) {
            JsonObject out = group.getAsJsonObject();
            if (!month.isEmpty() && !month.equals(out.get("month").getAsString())) {
                continue;
            }
            int bonus = 0;
            int angel = 0;
            for (JsonElement row : out.getAsJsonArray("activityRecommendList")) {
                if (row.getAsJsonObject().get("orderId").getAsString().isEmpty()) {
                    angel += row.getAsJsonObject().get("count").getAsInt();
                } else {
                    bonus += row.getAsJsonObject().get("count").getAsInt();
                }
            }
            out.addProperty("totalBonus", bonus);
            out.addProperty("totalAngel", angel);
            result.add(out);
        }
        return BackendServer.ok(result);
    }

    private JsonObject experience(String nurseId) {
        List<JsonObject> logs = rows("expLogs", "nurseId", nurseId);
        int exp = Math.max(0, sum(logs, "exp", null, null).intValue());
        JsonObject grade = new JsonObject();
        grade.addProperty("grade", exp / EXP_PER_LEVEL);
        grade.addProperty("half_tube", exp % EXP_PER_LEVEL);
        grade.addProperty("full_tube", EXP_PER_LEVEL);
        JsonObject result = new JsonObject();
        result.add("grade", grade);
        result.add("expLogDetailed", byMonth(logs, "createTime", "totalExp", "exp", "expLogList"));
        return BackendServer.ok(result);
    }

    /** Month groups {monthKey, totalKey (sum of amountKey), listKey: rows}, in the rows' order (newest first). */
    private static JsonArray byMonth(List<JsonObject> rows, String monthKey, String totalKey, String amountKey,
                                     String listKey) {
        Map<String, List<JsonObject>> months = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            String month = month(Store.millis(row, "createTime"));
            if (!months.containsKey(month)) {
                months.put(month, new ArrayList<JsonObject>());
            }
            months.get(month).add(row);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> month : months.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty(monthKey, month.getKey());
            if (amountKey != null) {
                group.addProperty(totalKey, sum(month.getValue(), amountKey, null, null));
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : month.getValue()) {
                list.add(row);
            }
            group.add(listKey, list);
            groups.add(group);
        }
        return groups;
    }

    /** The list's records whose key holds value, newest first. */
    private List<JsonObject> rows(String list, String key, String value) {
        return Store.newestFirst(store.where(list, key, value), "createTime");
    }

    /** Sum of the amount key over the rows whose key matches the pattern (all rows when key is null). */
    private static BigDecimal sum(List<JsonObject> rows, String amountKey, String key, String pattern) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject row : rows) {
            if (key == null || row.get(key).getAsString().matches(pattern)) {
                total = total.add(row.get(amountKey).getAsBigDecimal());
            }
        }
        return total;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String month(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    /** A seeded record's "monthsAgo"/"day" turned into its time (10:00 that day, never later than now). */
    private static void date(JsonObject record, boolean income) {
        if (!record.has("monthsAgo")) {
            return;
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, -record.get("monthsAgo").getAsInt());
        day.set(Calendar.DAY_OF_MONTH, Math.min(record.get("day").getAsInt(), day.getActualMaximum(Calendar.DAY_OF_MONTH)));
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        stamp(record, Math.min(day.getTimeInMillis(), System.currentTimeMillis()));
        if (income) {
            record.add("create_time", record.get("createTime"));
        }
    }

    /** createTime as the app's beans read it ({"time": ms}); income rows also carry it as create_time. */
    private static void stamp(JsonObject record, long time) {
        record.add("createTime", Store.time(time));
    }
}
