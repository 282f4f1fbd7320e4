/*
 * Holds the app's network endpoints as string constants. Two small resolvers pick an API root and
 * a web root from the debug flag, and every endpoint field is that API root with a relative path
 * appended. All endpoint fields are evaluated once, when the class is first initialised, so their
 * host is fixed for the life of the process. Callers only read the constants; nothing here sends a
 * request. The geocoding field is the only endpoint not built through getURL, and it ends with an
 * open address parameter for the caller to append to.
 */
package com.calrenor.nurse.goldnurse.api;

/**
 * 所有接口定义
 */
public class Interface {
    /**
     * Build switch read by both resolvers. Only the exact, case-sensitive string "debug" selects
     * the demo hosts; any other value, including the current "release", selects production. It is
     * a compile-time constant, so its value is inlined wherever it is read, and changing it needs
     * a rebuild of every class that references it.
     */
    public static final String debug = "release";//"debug" "release"
    /**
     * Production API root. The trailing slash is required because the endpoint paths below are
     * appended without a leading slash, so getURL() + "login/login.json" becomes this root
     * followed by login/login.json with exactly one slash between them.
     */
    public static final String BASE_URL = "https://s.careapp.example/";
    /**
     * API root that getURL returns only while debug equals "debug". It has the same trailing-slash
     * shape as BASE_URL, so every relative path resolves the same way on either host.
     */
    public static final String DEBUG_URL = "https://demo.careapp.example/";
    /**
     * Web root that getWebURL returns in the default, non-debug case. None of the endpoint
     * constants in this class are built from it.
     */
    public static final String WEB_URL = "https://wap.careapp.example/";
    /**
     * Web counterpart of DEBUG_URL, chosen by getWebURL under the same flag, so the web and API
     * hosts always switch together.
     */
    public static final String WEB_DUG_URL = "https://wp.careapp.example/";

    /**
     * Resolves the API root from the debug flag. It runs once per endpoint constant during static
     * initialisation. It reads only constant expressions, so it returns the right host even though
     * it is called before the later static fields are assigned.
     */
    public static String getURL() {
        String Base_URL = BASE_URL;
        // The literal is the receiver of equals, so this test cannot throw a NullPointerException
        // whatever debug holds.
        if ("debug".equals(debug)) {
            Base_URL = DEBUG_URL;
        } else {
            // Reached for every flag value other than exactly "debug", for example "release" or
            // "Debug", and gives the production root.
            Base_URL = BASE_URL;
        }
        // The returned root always ends in a slash, which every appended path relies on.
        return Base_URL;
    }

    /**
     * Same selection as getURL, but for the web host. Unlike the endpoint constants it is
     * evaluated on each call rather than cached, though with a constant flag it returns the same
     * root every time.
     */
    public static String getWebURL() {
        String Base_URL = WEB_URL;
        // Uses the same flag and comparison as getURL, so a debug build gets both demo hosts and a
        // release build gets both production hosts.
        if ("debug".equals(debug)) {
            Base_URL = WEB_DUG_URL;
        } else {
            Base_URL = WEB_URL;
        }
        return Base_URL;
    }

    /**
     * 高德地址获取经纬度接口
     */
    public static final String GaodeURl = " http://restapi.amap.com/v3/geocode/geo?key=YOUR_AMAP_KEY&s=rsv3&city=35&address=";
    /**
     * 登录获取用户信息接口
     */
    public static final String Login = getURL() + "login/login.json";
    /**
     * 检测更新新版本
     */
    public static final String CHECKED_UPDATA = getURL() + "app/SysVersion.json";
    /**
     * 发送获取验证码接口或新用户注册获取验证码
     */
    public static final String REGISTER_VERIFYCODE = getURL() + "regist/newSendMassage.json";
    /**
     * 获取图片验证码接口
     */
    public static final String IMAGE_VERIFYCODE = getURL() + "authImage/verifyNewCode.jhtml";
    /**
     * 检测图片验证码接口
     */
    public static final String CHECK_PIC_CODE = getURL() + "regist/ifValidateCode.json";
    /**
     * 修改密码接口
     */
    public static final String SURE_CHANGE_PASSWORD = getURL() + "regist/updatePwd.json";
    /**
     * 注册新用户
     */
    public static final String REGISTER = getURL() + "regist/user.json";

    /**
     * 获取金牌护士首页信息
     */
    public static final String MAIN_URL = getURL() + "nurseindex/index.json";
    /**
     * 获取订单详情接口
     */
    public static final String HOME_ORDER_INFO = getURL() + "nurseOrder/orderDetails.json";
    /**
     * 获取订单详情接口
     */
    public static final String HOME_ORDER_INFO_NEW = getURL() + "/nurseOrder/orderDetailsNew.json";
    /**
     * 接取订单接口
     */
    public static final String ORDER_ACCESS_NURSER = getURL() + "nurseOrder/grab.json";
    /**
     * 获取订单列表接口
     */
    public static final String ORDER_LIST = getURL() + "nurseOrder/list.json";
    /**
     * 立即出发接口
     */
    public static final String IMMEDIATELY_GO_OUT = getURL() + "nurseOrder/atOnceService.json";
    /**
     * 开始服务接口
     */
    public static final String START_SERVICE = getURL() + "nurseOrder/startService.json";
    /**
     * 结束服务接口
     */
    public static final String END_SERVICE = getURL() + "nurseOrder/fulfilService.json";
    /**
     * 设置签到详情
     */
    public static final String SET_ORDER_SIGN = getURL() + "nurseOrder/setOrderSign.json";
    /**
     * 获取护士知识详情列表接口
     */
    public static final String NEWS_INFORMATION = getURL() + "knowledge/getKnowledgeList.json";
    /**
     * 获取护士知识详情接口
     */
    public static final String NEWS_DETAILS = getURL() + "information/getInformationDetail.json";
    /**
     * 知识详情接口
     */
    public static final String NEWS_EVALUATE1 = getURL() + "/knowledge/getKnowledgeDetail.json";
    /**
     * 评价
     */
    public static final String WRATE_NEWS_EVALUATE = getURL() + "knowledge/evaluate/saveKnowledgeEvaluation.json?";
    /**
     * 收藏或者取消接口
     */
    public static final String NEWS_COLLECTION = getURL() + "information/collectionInformation.json";
    /**
     * 我的收藏列表
     */
    public static final String NEWS_COLLECTION_LIST = getURL() + "user/getCollection.json";
    /**
     * 删除收藏列表
     */
    public static final String DELETE_NEWS_COLLECTION_LIST = getURL() + "user/deleteCollection.json";
    /**
     * 获取个人信息
     */
    public static final String PERSONAL_INFO = getURL() + "user/getUserDetail.json";
    /**
     * 个人中心获取接单数量和好评率
     */
    public static final String PERSONAL_INFO_NUM = getURL() + "user/getPersonalCenter.json";
    /**
     * 修改用户信息
     */
    public static final String UPDATE_HEADPICTURE = getURL() + "user/updateUserInfo.json";
    /**
     * 设置隐私保护
     */
    public static final String SET_PRIVACY = getURL() + "nurse/nursePrivacy.json";
    /**
     * 获取护士隐私保护设置信息
     */
    public static final String QUERY_PRIVACY = getURL() + "nurse/querynursePrivacy.json";
    /**
     * 护士问题反馈接口
     */
    public static final String QUESTION_FEEDBACK = getURL() + "feedback/setFeedback.json";
    /**
     * 护士财务总结
     */
    public static final String NURSER_PERSON_ACCOUNT1 = getURL() + "transaction/incomeSummary.json";
    /**
     * 获取护士财务总流水
     */
    public static final String NURSER_PERSON_ACCOUNT2 = getURL() + "transaction/incomeBreakdownMonth.json";
    /**
     * 护士月财务总流水
     */
    public static final String NURSER_BILL_DETAILS1 = getURL() + "transaction/incomeSummaryMonth.json";
    /**
     * 提现记录
     */
    public static final String PUT_FORWARD_DETAILS = getURL() + "transaction/putforwardDetails.json";
    /**
     * 申请财务提现接口
     */
    public static final String NURSER_WITHDRAWALS = getURL() + "account/withdrawals.json";
    /**
     * 发表服务列表
     */
    public static final String PUBLISH_SERVICE_LIST = getURL() + "goods/getMyServices.json";
    /**
     * 删除发表服务列表
     */
    public static final String DELEATE_PUBLISH_SERVICE = getURL() + "price/nurse/deletePriceNurse.json";
    /**
     * 发表服务
     */
    public static final String PUBLISH_SERVICE = getURL() + "goods/getAllGoods.json";
    /**
     * 发表服务内容详情接口
     */
    public static final String PUBLISH_SERVICE_CONTENT = getURL() + "price/nurse/insertPriceNurse.json";
    /**
     * 护士时间设置
     */
    public static final String NURSE_TIME = getURL() + "worktime/findNurseWorkTime.json";
    /**
     * 修改护士时间设置
     */
    public static final String CHANGE_NURSE_TIME = getURL() + "worktime/updateNurseWorkTime.json";
    /**
     * 护士出入行设置列表
     */
    public static final String ADDRESS_GO_OUT = getURL() + "nurse/exitAddressList.json";
    /**
     * 添加护士出入行设置
     */
    public static final String ADD_ADDRESS_GO_OUT = getURL() + "nurse/addExitAddress.json";
    /**
     * 编辑护士出入行设置
     */
    public static final String EDIT_ADDRESS_GO_OUT = getURL() + "nurse/editExitAddress.json";
    /**
     * 删除护士出入行地址
     */
    public static final String DELETE_ADDRESS_GO_OUT = getURL() + "nurse/deleteExitAddress.json";
    /**
     * 设置护士出入行默认地址
     */
    public static final String SET_DEFAULT_ADDRESS_GO_OUT = getURL() + "user/updateReceiveAddress.json";
    /**
     * 所有地址
     */
    public static final String NURSE_ADDRESS = getURL() + "city/cityListAll.json";
    /**
     * 判断是否为护士长
     */
    public static final String JUDGE_NURSE_LEADER = getURL() + "nurseCaptain/ifNurseCaptain.json";
    /**
     * 申请成为护士长接口
     */
    public static final String GET_APPLY_NURSE_LEADER = getURL() + "nurseLeaderApply/nurseLeaderApply.json";
    /**
     * 申请成为护士长
     */
    public static final String APPLY_NURSE_LEADER = getURL() + "nurseLeaderApply/nurseLeaderSubmit.json";
    /**
     * 设置我的管理下护士抢送单设置状态
     */
    public static final String MY_AREA_GRAB_ORDER_MODE = getURL() + "nurse/nurse/getNurseCaptain.json";
    /**
     * 切换抢单/派单模式
     */
    public static final String CHANGE_GRAB_ORDER_MODE = getURL() + "nurseCaptain/robbingOrSendingOrder.json";
    /**
     * 护士长订单
     */
    public static final String MY_AREA_ORDER_DETAILS1 = getURL() + "nurseOrder/captainOrderDetails.json";
    /**
     * 我的管辖小部护士订单
     */
    public static final String AREA_NURSE_NURSEDETAILS_ALL_ORDER = getURL() + "nurseOrder/queryNurseOrderList.json";
    /**
     * 我的管辖小部护士评价
     */
    public static final String AREA_NURSE_NURSEDETAILS_ALL_EVALUATES = getURL() + "order/evaluation/queryNurseEvaluation.json";
    /**
     * 护士长管理统计
     */
    public static final String AREA_NURSE_STATISTICS = getURL() + "nurseCaptain/countRegisterAndVerify.json";
    /**
     * 护士长管理列表
     */
    public static final String AREA_NURSE_LIST = getURL() + "nurseCaptain/nurseList.json";
    /**
     * 小部护士
     */
    public static final String AREA_NURSE_NURSEDETAILS = getURL() + "nurse/nurseDetails.json";
    /**
     * 订单统计
     */
    public static final String ORDER_STATISTICS = getURL() + "nurseOrder/countIncomeAndBonus.json";
    /**
     * 分组的订单列表
     */
    public static final String ORDER_STATISTICS_CHILD = getURL() + "nurseOrder/listByCaptainId.json";
    /**
     * 指派护士
     */
    public static final String DISPATCH_ORDERS = getURL() + "nurseCaptain/sendOrders.json";
    /**
     * 改派护士
     */
    public static final String CHANGE_ORDERS_SERVICE = getURL() + "nurseCaptain/changePerson.json";
    /**
     * 获取天使信息
     */
    public static final String GET_ANGE_MESSAGE = getURL() + "angel/getAngelMessage.json";
    /**
     * 获取天使余额接口
     */
    public static final String GET_ANGLE_BALANCE = getURL() + "account/getUserAccount.json";
    /**
     * 天使日志详情接口
     */
    public static final String GET_ANGE_DETAILED = getURL() + "angel/getAngelLogDetailed.json";
    /**
     * 接收天使赠送金额接口
     */
    public static final String POST_ANGLE_RECHARGE = getURL() + "angel/balancePayByAngel.json";
    /**
     * 创建天使赠送金额查询订单号
     */
    public static final String POST_ANGLE_ESTABLISH_ORDER = getURL() + "angel/createAngelOrder.json";
    /**
     * 获取天使签到接口
     */
    public static final String POST_ANGLE_SIGN = getURL() + "angel/getSignByAngel.json";
    /**
     * 购物分享接口
     */
    public static final String GOODS_SHARE = getURL() + "commodity/getShopList.json";
    /**
     * 购物详情接口
     */
    public static final String GOODS_SHARE_DETAILS = getURL() + "commodity/getShopDetail.json";
    /**
     * 标记已读
     */
    public static final String SIGN_TO_READ = getURL() + "push/log/signToRead.json";
    /**
     * 推送消息列表
     */
    public static final String PUSH_LOG_LIST = getURL() + "push/log/pushLogList.json";
    /**
     * 获取激励信息接口
     */
    public static final String GET_TOTAL_MESSAGE = getURL() + "activity/recommend/getTotalMessage.json";
    /**
     * 获取奖励列表接口
     */
    public static final String GET_RECOMMEND_LIST = getURL() + "activity/recommend/getActivityRecommendList.json";
    /**
     * 获取护士等级详情接口
     */
    public static final String GET_LEVEL_DETAILED = getURL() + "expLog/experienceDetailed.json";
    /**
     * 设置Jpush和trackid
     */
    public static final String SET_JPUSH_AND_TRECKID = getURL() + "user/setJpushAndTreckID.json";
    /**
     * 发送快捷获取验证码接口
     */
    public static final String SEND_QUICK_LOGIN_CODE = getURL() + "regist/sendMassageCode.json";
    /**
     * 快捷登录请求
     */
    public static final String SEND_QUICK_LOGIN = getURL() + "login/checkUserLogin.json";
    /**
     * 案例分享设置Track_ID
     */
    public static final String SET_TRACK_ID = getURL() + "order/setTrackId.json";
    /**
     * 上传坐标集合
     */
    public static final String POST_LOCATION_COLLECTION = getURL() + "order/service/spot/collection.json";
    /**
     * 登出
     */
    public static final String POST_LOGIN_OUT = getURL() + "login/logout.json";
    /**
     * 审核护士
     */
    public static final String CHECK_NURSE = getURL() + "nurseindex/nurseVerify.json";
    /**
     * 服务管理
     */
    public static final String GET_NURSE_SERVICE_LIST = getURL() + "price/nurse/getNurseServiceList.json";
    /**
     * Like every endpoint here, this is concatenated at class initialisation: the production API
     * root followed by price/nurse/releasePriceNurse.json. These service-management routes share
     * the price/nurse/ prefix with GET_NURSE_SERVICE_LIST above.
     */
    public static final String UPDATE_SERVICE_LIST = getURL() + "price/nurse/releasePriceNurse.json";
    /**
     * removePriceNurse is a different route from the deletePriceNurse path used by
     * DELEATE_PUBLISH_SERVICE, so the two constants are not interchangeable.
     */
    public static final String DELETE_SERVICE_LIST = getURL() + "price/nurse/removePriceNurse.json";
    /**
     * Shares the price/nurse/ prefix; only the final path segment differs from the trend route in
     * the next field.
     */
    public static final String GET_SERVICE_DETAIL_LIST = getURL() + "price/nurse/getPriceNurseList.json";
    /**
     * Route for the price trend list. Its host changes only with the debug flag, through getURL,
     * like the rest of this class.
     */
    public static final String GET_SERVICE_DETAIL_PRICE_NUM = getURL() + "price/nurse/getPriceNurseTrendList.json";


}
