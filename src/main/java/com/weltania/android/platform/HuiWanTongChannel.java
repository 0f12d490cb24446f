/*
 * Connects the WeltaNia channel layer to the WsdkManger SDK. Init, login, logout, payment, exit
 * and activity lifecycle calls are forwarded to the SDK singleton. The SDK's asynchronous results
 * come back through listeners that report to the base class's success and failure callbacks.
 * onInit has to run first, because every other listener is registered only inside its success
 * callback. The username captured on login or switch is the one shared state: it goes into the
 * payment signature and decides whether several lifecycle and result events reach the SDK.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.almevio.htw.WsdkManger;
import com.almevio.htw.domain.PayInfor;
import com.almevio.htw.domain.RoleInfo;
import com.almevio.htw.domain.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class HuiWanTongChannel extends WeltaNiaChannel implements BRLifecycleListener {

    /**
     * TAG is used only in the constructor's log line; FLAG becomes the SDK code through
     * setSdkCode.
     */
    static final String TAG = "惠玩通", FLAG = "brhwt";
    /**
     * Stays empty until a login or switch succeeds. While it is empty, create, start, resume,
     * permission, activity-result and configuration events are not forwarded, and the payment
     * signature starts with an empty field.
     */
    private String username = "";
    /**
     * Day-precision pattern used only for the role creation time in onUpRole.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public HuiWanTongChannel() {
        // Registers itself so the host's activity callbacks reach the onActivity methods below.
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    @Override
    protected void setSdkCode(String sdkCode, String sdkName) {
        // Ignores both arguments and always registers FLAG with the fixed name.
        super.setSdkCode(FLAG, "brhwt_sdk");
    }

    @Override
    public void onInit(final WeltaNiaState sdkState) {
        BRLogger.d("onInit...start...");
        // The init listener is set before the init call below so that the SDK's init result has a
        // receiver.
        WsdkManger.getInstance(getActivity()).setInitLinstener(new WsdkManger.InitLinstener() {
            @Override
            public void onSuccess() {

                BRLogger.d("");
                // Login, switch, logout, pay and exit listeners are attached only after a
                // successful init; if init fails, none of them is registered.
                WsdkManger.getInstance(getActivity()).setLoginLinstener(new WsdkManger.LoginLinstener() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        BRLogger.d("%s", userInfo);
                        // Stores the SDK username before reporting, so later payments sign with it
                        // and gated lifecycle forwarding switches on.
                        HuiWanTongChannel.super.onLoginSuccess(username = userInfo.getUsername());
                    }

                    @Override
                    public void onFailed(String str) {
                        BRLogger.d("%s", str);
                        HuiWanTongChannel.super.onLoginFailure(str);
                    }
                });
                WsdkManger.getInstance(getActivity()).setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        BRLogger.d("%s", userInfo);
                        // A switched account replaces the stored username the same way a login
                        // does.
                        HuiWanTongChannel.super.onSwitchSuccess(username = userInfo.getUsername());
                    }

                    @Override
                    public void onFailed() {
                        BRLogger.d("");
                        HuiWanTongChannel.super.onLogoutFailure();
                    }
                });
                WsdkManger.getInstance(getActivity()).setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
                    @Override
                    public void onSuccess() {
                        BRLogger.d("");
                        HuiWanTongChannel.super.onLogoutSuccess();
                    }

                    @Override
                    public void onFailed() {
                        BRLogger.d("");
                        HuiWanTongChannel.super.onLogoutFailure();
                    }
                });

                // Only the outcome is reported upward: the SDK order id on success is logged but
                // not passed on, while cancel and failure both report failure with the id the SDK
                // hands back.
                WsdkManger.getInstance(getActivity()).setPayLinstener(new WsdkManger.PayLinstener() {
                    @Override
                    public void onSuccess(String orderId) {
                        BRLogger.d("%s", orderId);
                        HuiWanTongChannel.super.onPaymentSuccess();
                    }

                    @Override
                    public void onCancel(String cpOrderId) {
                        BRLogger.d("%s", cpOrderId);
                        HuiWanTongChannel.super.onPaymentFailure(cpOrderId);
                    }

                    @Override
                    public void onFailed(String cpOrderId) {
                        BRLogger.d("%s", cpOrderId);
                        HuiWanTongChannel.super.onPaymentFailure(cpOrderId);
                    }
                });


                // Receives the result of the dialog opened in onExit; a failed exit is reported to
                // the base class as a cancel, not an error.
                WsdkManger.getInstance(getActivity()).setExitLinstener(new WsdkManger.ExitLinstener() {
                    @Override

                    public void onSuccess() {
                        BRLogger.d("");
                        HuiWanTongChannel.super.onExitSuccess();
                    }

                    @Override
                    public void onFailed() {
                        BRLogger.d("");
                        HuiWanTongChannel.super.onExitCancel();
                    }
                });

                // Reported last, so the base class sees init success only once every listener is
                // in place.
                HuiWanTongChannel.super.onInitSuccess();
            }

            @Override
            public void onFailed() {
                BRLogger.d("");
                // The SDK's failure callback carries no reason, so an empty message is passed up.
                HuiWanTongChannel.super.onInitFailure("");
            }
        });
        WsdkManger.getInstance(getActivity()).init(getActivity());
        BRLogger.d("onInit....end....");
    }

    @Override
    public void onLogin(boolean autoFlag) {
        BRLogger.d("onLogin...start...%s", String.valueOf(autoFlag));
        // autoFlag is only logged, and login is requested the same way either time; the result
        // arrives through the login listener set in onInit.
        WsdkManger.getInstance(getActivity()).login(getActivity());
        BRLogger.d("onLogin....end....");
    }

    @Override
    public void onUpRole(WeltaNiaState sdkState, WeltaNiaRole sdkRole) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(sdkRole));
        RoleInfo roleInfo = new RoleInfo();

        roleInfo.setServerId(fmtNull(sdkRole.getServerId()));//区服ID
        roleInfo.setServerName(fmtNull(sdkRole.getServerName()));//区服名称
        roleInfo.setRoleName(fmtNull(sdkRole.getRoleName()));//角色名
        roleInfo.setRoleId(fmtNull(sdkRole.getRoleId()));//角色ID
        roleInfo.setRoleLevel(fmtNull(sdkRole.getRoleLevel()));//角色等级
        // The creation time goes through fmtLong and is formatted as epoch milliseconds in the
        // device time zone; for example, 0 gives 1970-01-01 under UTC.
        roleInfo.setRoleCreateTime(dateFormat.format(BRUtils.fmtLong(sdkRole.getCreateTime())));//角色创建时间
        roleInfo.setProfession(fmtNull(sdkRole.getProfession()));//角色职业
        // The role carries no profession ID, so this sends whatever fmtNull returns for null.
        roleInfo.setProfessionId(fmtNull(null));//角色职业ID
        // Any gender other than male or female, including null, maps to the third label.
        roleInfo.setGameRoleGender(sdkRole.getGender() == WeltaNiaRole.Gender.male ? "男"
                : (sdkRole.getGender() == WeltaNiaRole.Gender.female ? "女" : "未知"));//性别
        roleInfo.setGameRolePower(fmtNull(sdkRole.getRolePower()));//战力
        roleInfo.setVipLevel(fmtNull(sdkRole.getVipLevel()));//vip等级
        roleInfo.setGameRoleBalance(fmtNull(sdkRole.getBalance()));//角色游戏币余额
        roleInfo.setPartyName(fmtNull(sdkRole.getPartyName()));//公会名
        roleInfo.setPartyId(fmtNull(sdkRole.getPartyId()));//公会id
        // The guild role name and id reuse the plain role name and id.
        roleInfo.setPartyRoleName(fmtNull(sdkRole.getRoleName()));//公会角色名
        roleInfo.setPartyRoleId(fmtNull(sdkRole.getRoleId()));//公会角色id
        // The friend list is always sent as an empty JSON object.
        roleInfo.setFriendlist("{}");//好友列表key-value

        WsdkManger.getInstance(getActivity()).setRoleInfo(roleInfo);
        // Success is reported right after the data is handed over, since setRoleInfo gives nothing
        // back here.
        super.onUpRoleSuccess();
        BRLogger.d("onUpRole....end....");
    }

    @Override
    public void onPayment(WeltaNiaState sdkState, WeltaNiaPay sdkPay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(sdkPay));
        PayInfor payInfor = new PayInfor();
        // The price arrives in fen and is sent in yuan with two decimals, with a trailing .00
        // dropped. For example, 1999 gives 19.99, 600 gives 6.00 and then 6, and 650 stays 6.50.
        // Locale.US keeps the dot that the regex matches.
        payInfor.setAmount(String.format(Locale.US, "%.2f", BRUtils.fmtInt(sdkPay.getProductPrice()) / 100.0f).replaceAll("\\.00$", ""));//充值金额，分转为元
        payInfor.setServerId(fmtNull(sdkPay.getServerId()));//参数还是用角色信息那一块的区服ID
        payInfor.setRoleId(fmtNull(sdkPay.getRoleId()));//参数还是用角色信息那一块的角色ID
        payInfor.setGoodsID(fmtNull(sdkPay.getProductId()));//商品id
        payInfor.setGoodsName(fmtNull(sdkPay.getProductName()));//商品名称
        // The game's order number is sent both as the CP order id and as the extras, without going
        // through fmtNull like the other fields.
        payInfor.setCpOrderID(sdkPay.getOrderNum());//订单号
        payInfor.setCount(BRUtils.fmtInt(sdkPay.getProductCount()));//商品数量
        payInfor.setGoodsdesc(fmtNull(sdkPay.getProductDesc()));
        payInfor.setExtrasParams(sdkPay.getOrderNum());

        payInfor.setServerName(fmtNull(sdkPay.getServerName()));//区服名称
        payInfor.setRoleName(fmtNull(sdkPay.getRoleName()));//角色名
        payInfor.setUserLevel(fmtNull(sdkPay.getRoleLevel()));//用户等级
        payInfor.setVipLevel(fmtNull(sdkPay.getVipLevel()));//vip等级
        payInfor.setGameRoleBalance(fmtNull(sdkPay.getBalance()));//角色游戏币余额
        payInfor.setPartyName(fmtNull(sdkPay.getPartyName()));//公会名
        // The sign field first holds the plain string username#roleId#cpOrderId#amount#WCKey, read
        // back from fields set above, so those must be assigned first. It is then replaced by its
        // MD5 form. For example, user a, role 7, order 42, price 600 and key k give a#7#42#6#k.
        payInfor.setSign(String.format("%s#%s#%s#%s#%s",//签名
                username, payInfor.getRoleId(), payInfor.getCpOrderID(),
                payInfor.getAmount(), getParams("WCKey", "")));
        payInfor.setSign(BRUtils.getLongMd5(payInfor.getSign()));
        BRLogger.d("%s", payInfor.getSign());
        // The payment result arrives later through the pay listener registered in onInit.
        WsdkManger.getInstance(getActivity()).pay(getActivity(), payInfor);
        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(WeltaNiaState sdkState) {
        BRLogger.d("onLogout...start...");
        // Logout is confirmed locally without calling the SDK, and username is kept, so gated
        // lifecycle forwarding stays on.
        super.onLogoutSuccess();
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        // Only opens the dialog; the outcome comes through the exit listener registered in onInit.
        WsdkManger.getInstance(getActivity()).showExitDialod(getActivity());
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean up) {
        // Floating-window requests are only logged.
        BRLogger.d("onFloating...start...%s", String.valueOf(up));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
        // Create is forwarded only once a user is known, while pause, stop and destroy below are
        // forwarded unconditionally.
        if (BRUtils.isNotEmpty(username))
            WsdkManger.getInstance(activity).onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
        if (BRUtils.isNotEmpty(username)) {
            // Each start is also forwarded as a restart, before onStart.
            WsdkManger.getInstance(activity).onRestart(activity);
            WsdkManger.getInstance(activity).onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
        if (BRUtils.isNotEmpty(username))
            WsdkManger.getInstance(activity).onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
        // Forwarded even before login, unlike create, start and resume.
        WsdkManger.getInstance(activity).onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
        WsdkManger.getInstance(activity).onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Save-state is only logged and not passed to the SDK.
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
        WsdkManger.getInstance(activity).onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Forwarded only after login, and through getActivity rather than a passed-in activity.
        if (BRUtils.isNotEmpty(username))
            WsdkManger.getInstance(getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
        if (BRUtils.isNotEmpty(username))
            WsdkManger.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);
        // Configuration changes reach the SDK only once username is set.
        if (BRUtils.isNotEmpty(username))
            WsdkManger.getInstance(getActivity()).onConfigurationChanged(newConfig);
    }
}
