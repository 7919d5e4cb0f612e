/*
 * Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here): the members that
 * UCPlatformSDK calls.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers each call with an event, posted to the main looper, to the registered receivers'
 * @Subscribe methods: 1 init success, 2 init failure, 4 login, 7 paid, 8 pay left unpaid, 13
 * logout, 15 exit. Pay answers unpaid unless a test has called setPayAnswersPaid(true).
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static UCGameSdk defaultSdk;
    private static boolean payAnswersPaid = false;
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inited = false;

    public static synchronized UCGameSdk defaultSdk() {
        if (defaultSdk == null) {
            defaultSdk = new UCGameSdk();
        }
        return defaultSdk;
    }

    /** For tests alone: whether pay answers paid (event 7) or unpaid (event 8). */
    public static void setPayAnswersPaid(boolean paid) {
        payAnswersPaid = paid;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        inited = gameParams != null && gameParams.getGameId() > 0;
        if (inited) {
            fire(1);
        } else {
            fire(2, "game id must be above 0");
        }
    }

    public void login(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // The session id passed to the event-4 receivers is a random 32-hex-digit UUID made on the
        // device, not one issued by the SDK's sign-in service.
        fire(4, UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        check(activity);
        fire(13);
    }

    public void exit(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        check(activity);
        fire(15);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "pay " + params);
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString(),
                Float.parseFloat((String) params.get("amount")), 0, "");
        // Whether pay reports paid (event 7) or unpaid (event 8) comes only from the static test
        // flag, never from a real payment; the order id is a random UUID.
        fire(payAnswersPaid ? 7 : 8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "submitRoleData " + params);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void fire(final int event, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            method.setAccessible(true);
                            try {
                                method.invoke(receiver, args);
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
