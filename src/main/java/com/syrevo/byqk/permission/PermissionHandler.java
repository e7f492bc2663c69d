/*
 * Runs runtime permission requests in two rounds: storage permissions that must be granted, then
 * an optional phone-state permission, ending with PListener.onAllFinish. A caller creates it with
 * newInstance, calls handleRequirePermissions, and must forward the host activity's
 * onRequestPermissionsResult here. Request codes 1137 and 1138 tell the two rounds apart. Each
 * round copies its array into a LinkedList, removes already-granted entries with
 * checkPermissionsGrant and asks only for what remains. Denied required permissions lead to
 * dialogs that either ask again or send the user to app settings, while optional results are never
 * examined.
 */
package com.syrevo.byqk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class PermissionHandler {
    /**
     * Required permissions still missing. It is built in handleRequirePermissions and read again
     * by handleRequireResult and its dialogs, so that method must run before any result for code
     * 1137 arrives.
     */
    private LinkedList<String> mRequirePermissionList;

    private LinkedList<String> mOptionPermissionList;

    private static final int CODE_REQUIRE_PERMISSIONS = 1137;
    private static final int CODE_OPTION_PERMISSIONS = 1138;

    private Activity mActivity;

    private PListener mListener;


    /**
     * 必选权限列表
     * <p>
     * 必须获取这些权限才能够进入游戏
     */
    private String mRequirePermissionsArr[] = {
            //磁盘读写
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 可选权限列表
     * <p>
     * 表示获取不获取都没关系，sdk中有的平台可能不少以下权限
     */
    private String mOptionPermissionsArr[] = {
            //电话状态
            Manifest.permission.READ_PHONE_STATE
    };


    private PermissionHandler(Activity activity, PListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    public static PermissionHandler newInstance(Activity activity, PListener listener) {
        // The listener is rejected here because the success paths all end by calling it, while the
        // activity is not checked.
        if (listener == null) {
            throw new RuntimeException("PListener can't be null.");
        } else {
            return new PermissionHandler(activity, listener);
        }
    }

    public void handleRequirePermissions() {
        // Before API 23 permissions are granted at install time, so both rounds are skipped and
        // the flow finishes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mListener.onAllFinish();
            return;
        }

        mRequirePermissionList = new LinkedList<String>(Arrays.asList(mRequirePermissionsArr));
        checkPermissionsGrant(mActivity, mRequirePermissionList);
        // If everything required is already granted, no explanatory dialog appears and the
        // optional round starts directly.
        if (mRequirePermissionList.isEmpty()) {
            handleOptionPermissions();
        } else {
            // The dialog cannot be cancelled, so the system request is only made once the user
            // taps the positive button.
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setTitle("温馨提示")
                    .setMessage("为了您能正常使用，需要以下权限：\n\n"
                            + "1.文件存储：(内容缓存和文件管理等服务)\n\n" +
                            "1.电话状态：(适配设备和账号安全)")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(mActivity, mRequirePermissionList, CODE_REQUIRE_PERMISSIONS);
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }

    //处理可选权限
    private void handleOptionPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mListener.onAllFinish();
            return;
        }
        // A fresh list is built on each call, so earlier removals do not carry over.
        mOptionPermissionList = new LinkedList<String>(Arrays.asList(mOptionPermissionsArr));
        checkPermissionsGrant(mActivity, mOptionPermissionList);
        if (mOptionPermissionList.isEmpty()) {
            mListener.onAllFinish();
        } else {
            requestPermissions(mActivity, mOptionPermissionList, CODE_OPTION_PERMISSIONS);
        }
    }


    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {

        // An empty result array, as from an interrupted request, returns without calling the
        // listener or asking again, which leaves the flow waiting.
        if (grantResults.length < 1) {
            return;
        }

        // Results with any other request code are ignored.
        if (CODE_REQUIRE_PERMISSIONS == requestCode) {
            handleRequireResult(activity, permissions, grantResults);

        } else if (CODE_OPTION_PERMISSIONS == requestCode) {

            handleOptionResult(activity, permissions, grantResults);

        }

    }

    private void handleRequireResult(final Activity activity, String[] permissions, int[] grantResults) {
        boolean permissionAllGranted = true;
        // A single non-granted entry fails the whole round. The permissions array itself is not
        // consulted.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                permissionAllGranted = false;
                break;
            }
        }
        if (!permissionAllGranted) {
            //再次检测权限，以免上面for漏掉没有Granted的权限
            checkPermissionsGrant(activity, mRequirePermissionList);
            boolean allCanAskAgain = true;
            for (String per : mRequirePermissionList) {
                // This returns false once the user has blocked further prompts for a permission,
                // and one such permission is enough to switch to the settings route.
                if (!activity.shouldShowRequestPermissionRationale(per)) {
                    //有一个权限已被禁止再次询问时，结束循环
                    allCanAskAgain = false;
                    break;
                }
            }
            if (allCanAskAgain) {
                // Asking again leads back to handleRequireResult, so this dialog repeats for as
                // long as the user denies without blocking prompts.
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle("温馨提示")
                        .setMessage("这些是游戏的基础权限，拒绝将无法游戏，请同意后继续")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(activity, mRequirePermissionList, CODE_REQUIRE_PERMISSIONS);
                            }
                        })
                        .create();
                alertDialog.show();

            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle("温馨提示")
                        .setMessage("缺少游戏所需的必要权限，去设置中打开权限")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转到应用详情页面手动打开
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        })
                        .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Exiting finishes the activity without notifying the listener.
                                activity.finish();
                            }
                        })
                        .create();
                alertDialog.show();
            }
        } else {
            // All required permissions were granted, so the flow moves on to the optional round.
            handleOptionPermissions();


        }

    }

    private void handleOptionResult(Activity activity, String[] permissions, int[] grantResults) {
        // The optional result is not examined, so the flow completes whether phone state was
        // granted or denied.
        mListener.onAllFinish();
    }

    /**
     * 申请权限列表公共方法
     */
    private void requestPermissions(Activity activity, LinkedList<String> permissionList, int requestCode) {
        // The array is sized to the list so toArray fills it in place instead of allocating a new
        // one.
        String tempArr[] = new String[permissionList.size()];
        permissionList.toArray(tempArr);
        ActivityCompat.requestPermissions(activity, tempArr, requestCode);
    }

    /**
     * 检测权限列表公共方法
     */
    private void checkPermissionsGrant(Activity activity, LinkedList<String> permissionList) {
        // A null or empty list is left as is, and nothing is checked.
        if (permissionList == null || permissionList.isEmpty()) {
            return;
        }
        Iterator<String> iterator = permissionList.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();
            // Granted entries are removed in place, so the list ends up holding only missing
            // permissions.
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                iterator.remove();
            }
        }
    }

    /**
     * Callback the caller supplies to learn that the permission flow has reached its end.
     */
    public interface PListener {
        void onAllFinish();
    }
}
