/*
 * Runs runtime permission requests for three fixed groups (camera plus storage, phone state plus
 * storage, storage) through one shared supervisor that holds a single current request. A check
 * method tests a group and, if anything is missing, hands a PermissionBase subclass to
 * requestPermission. requestPermission chooses between an info dialog, a manual-settings dialog or
 * ending the request, based on rationale state and a stored "already requested" flag. Confirming
 * an info or explain dialog leads to onInfoDialogConfirm, which fires the system request, and the
 * activity's results come back through onRequestPermissionsResult to the current request and its
 * listener. setMainActivity must be called first, since rationale checks and preferences use that
 * activity.
 */
package org.dalvaria.IF.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.SharePreferenceUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PermissionSupervisor {
    private static  PermissionSupervisor	instance			= null;
    /**
     * Lazily creates the one shared instance; every request and result goes through it, because
     * the current request lives in its permissionBase field.
     */
    public static PermissionSupervisor getInstance() {
        if (instance == null)
            instance = new PermissionSupervisor();
        return instance;
    }
    private Activity mainActivity = null;
    public void setMainActivity(Activity m)
    {
        mainActivity = m;
    }
    //request code
    private static final int REQUEST_CODE_LORD_PORTRAIT = 4103;
    /**
     * All three request codes are 4103, so the code check in onRequestPermissionsResult matches
     * whichever request is current rather than telling the groups apart.
     */
    private static final int REQUEST_CODE_READ_PHONE_STATE = 4103;
    private static final int REQUEST_CODE_READ_WRITE_STORAGE = 4103;
    //permission array
    private static final String[] PERMISSIONS_LORD_PORTRAIT={
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] PERMISSIONS_READ_PHONE_STATE={
            Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] PERMISSIONS_READ_WRITE_STORAGE={
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * These preference flags record that a group's system request was made once; requestPermission
     * reads them to tell a first request from a repeat after a denial.
     */
    private static final String REQUESTED_SP_KEY_LORD_PORTRAIT = "PERMISSIONS_LORD_PORTRAIT_REQUESTED";
    private static final String REQUESTED_SP_KEY_READ_PHONE_STATE = "PERMISSIONS_READ_PHONE_STATE_REQUESTED";
    private static final String REQUESTED_SP_KEY_READ_WRITE_STORAGE = "PERMISSIONS_READ_WRITE_STORAGE_REQUESTED";
   //lang key
    private static final String LANG_INFO_LORD_PORTRAIT = "2100017";
    /**
     * Each group has three text keys: info (shown before asking), explain (after a denial that
     * still allows asking) and manual (when only settings can grant it); the key is also passed
     * along with the dialog so onInfoDialogConfirm can tell which dialog was confirmed.
     */
    private static final String LANG_EXPLAIN_LORD_PORTRAIT = "2100018";
    private static final String LANG_MANUAL_LORD_PORTRAIT = "2100019";

    private static final String LANG_INFO_READ_PHONE_STATE = "9711194";
    private static final String LANG_EXPLAIN_READ_PHONE_STATE = "9711195";
    private static final String LANG_MANUAL_READ_PHONE_STATE = "9711196";

    private static final String LANG_INFO_READ_WRITE_STORAGE = "132133";
    private static final String LANG_EXPLAIN_READ_WRITE_STORAGE = "2100013";
    private static final String LANG_MANUAL_READ_WRITE_STORAGE = "132497";

    /**
     * Inner and non-static, so requests can use the supervisor's mainActivity and clear its
     * permissionBase slot; subclasses only fill in these fields in their constructors.
     */
    public abstract class PermissionBase
    {
        //dialog的父窗口
        protected Activity dialogParent;
        //有关请求权限的东西
        protected int requestCode;
        //是否可以取消
        protected boolean couldCancel = true;
        //本地储存
        protected String requestedSharePreferenceKey;
        //文本
        protected String langInfo;
        protected String langExplain;
        protected String langManual;
        //权限
        protected String[] 	permissions;
        //请求结果的监听者
        protected PermissionRequestListener listener = null;
        //是否需要显示消息
        protected boolean shouldShowRequestPermissionRationale()
        {
            // Asks for each permission against mainActivity rather than dialogParent; an empty
            // group returns false.
            for(String permission : permissions)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, permission))
                {
                    //只要有一个权限需要说明，就显示消息
                    return true;
                }
            }
            return false;
        }
        protected void showInfoDialog()
        {
            // The info dialog carries its lang key so that its confirmation can be matched in
            // onInfoDialogConfirm; no click listener is attached here.
            String info = LanguageManager.getLangByKey(langInfo);
            PermissionHelper.showPermissionDialog(dialogParent, info,langInfo, true, null,couldCancel,false);
        }
        protected void showExplainDialog()
        {
            String explain = LanguageManager.getLangByKey(langExplain);
            // Confirming the explain dialog ends the current request through onRequestOver.
            View.OnClickListener confirmClicker = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRequestOver();
                }
            };
            PermissionHelper.showPermissionDialog(dialogParent, explain,langExplain, true, confirmClicker,couldCancel,false);
        }
        protected void showManualDialog()
        {
            String manual = LanguageManager.getLangByKey(langManual);
            PermissionHelper.showPermissionDialog(dialogParent, manual,langManual, false, null ,couldCancel,false);
        }

        /**
         * Unlike showManualDialog, this variant attaches the caller's listener and passes true for
         * the two trailing flags whatever couldCancel holds; callers use it only for requests that
         * can't be cancelled.
         */
        protected void showManualDialogAndJump(View.OnClickListener confirmClicker)
        {
            String manual = LanguageManager.getLangByKey(langManual);
            PermissionHelper.showPermissionDialog(dialogParent, manual,langManual, false, confirmClicker ,true,true);
        }
        /**
         * Marks the group as requested before calling the system, so the next requestPermission
         * after a permanent denial skips the first-time info dialog and goes to the manual path.
         */
        protected void actualGetPermissions()
        {
            //开始权限请求
            SharePreferenceUtil.setPreferenceBoolean(mainActivity.getApplicationContext(), requestedSharePreferenceKey, true);
            ActivityCompat.requestPermissions(dialogParent, permissions, requestCode);
        }
        //结束当前请求
        public void onRequestOver()
        {
            // Only clears the supervisor's current request; the listener is not told anything.
            permissionBase = null;
        }
        /**
         * Leaves the request current, so a later result or dialog confirmation still finds it.
         */
        public void onRequestDenied()
        {
            if(listener != null)
                listener.onRequestDenied();
        }
        public void onRequestDeniedAndNeverAskAgain()
        {
            // The slot is cleared before the listener runs, so a listener that starts a new
            // request doesn't have it wiped afterwards; onRequestSucess follows the same order.
            permissionBase = null;
            if(listener != null)
                listener.onRequestDeniedAndNeverAskAgain();
        }
        public void onRequestSucess()
        {
            permissionBase = null;
            if(listener != null)
                listener.onRequestSucess();
        }

        public boolean getCouldCancel()
        {
            return couldCancel;
        }
    }
    private PermissionBase permissionBase = null;
    /**
     * Any pending request is replaced, with only a log entry. Order of checks: rationale wanted
     * gives the info dialog; a group never requested per its preference flag gives the info
     * dialog; an already-requested cancellable request shows the manual dialog if asked and ends;
     * anything else shows the manual dialog whose confirm reports never-ask-again. Example:
     * storage earlier denied with "don't ask again": no rationale, flag true, couldCancel false,
     * so the jump dialog appears.
     */
    public void requestPermission(PermissionBase pb, boolean bShowManualDialog)
    {
        if(permissionBase != null)
        {
            LogUtil.trackMessage("permissionBase is not null in requestPermission()");
        }
        //记录当前请求的东西
        permissionBase = pb;
        // Without a parent the request stays recorded as current, but no dialog or system request
        // happens.
        if(permissionBase.dialogParent == null)
        {
            LogUtil.trackMessage("dialogParent is null in requestPermission()");
            return;
        }

        //判断是否需要显示说明
        if(permissionBase.shouldShowRequestPermissionRationale())
        {
            permissionBase.showInfoDialog();
        }
        //判断是否是第一次请求
        else if(!SharePreferenceUtil.getSharePreferenceBoolean(mainActivity.getApplicationContext(), permissionBase.requestedSharePreferenceKey, false))
        {
            permissionBase.showInfoDialog();//第一次请求，显示说明对话框
        }
        else if(permissionBase.getCouldCancel())//如果可以取消，就结束请求
        {
            // bShowManualDialog matters only in this cancellable branch.
            if(bShowManualDialog) {
                permissionBase.showManualDialog();
            }
            permissionBase.onRequestOver();
        }
        else //那就是提前指定的不可以取消的了~
        {
            // Confirming the jump dialog ends the request through onRequestDeniedAndNeverAskAgain,
            // which clears the slot and then notifies the listener.
            View.OnClickListener confirmClicker = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    permissionBase.onRequestDeniedAndNeverAskAgain();
                }
            };
            permissionBase.showManualDialogAndJump(confirmClicker);//显示提示，然后再跳转
        }
    }
    /**
     * Receives the lang key of a confirmed dialog. Only the current request's info or explain key
     * starts the system request, so manual dialogs, stale keys, null or empty keys and calls with
     * no current request do nothing.
     */
    public void onInfoDialogConfirm(final String lang)
    {
        if(!StringUtils.isEmpty(lang) && permissionBase!=null )
        {
            if( lang.equals(permissionBase.langInfo) ||
                lang.equals(permissionBase.langExplain) )
                permissionBase.actualGetPermissions();
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(permissionBase == null)
        {
            LogUtil.trackMessage("permissionBase is null in onRequestPermissionsResult()");
            return;
        }

        // Only grantResults[0] decides success: for the storage group with read granted and write
        // denied, the request counts as successful. Exceptions inside these branches are caught
        // and ignored.
        try {
            //requestCode是由发出去的时候就存起来了
            if (requestCode == permissionBase.requestCode) {
                //结果的数目应该是和申请的权限数目是一样的
                //成功就只是要求第一个
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //如果是成功的话，这个权限的结果记录我们不管，就让准备该干嘛干嘛
                    permissionBase.onRequestSucess();
                } else if (permissionBase.shouldShowRequestPermissionRationale()) {
                    //如果被拒绝了，就显示一个上说明为什么要打开的对话框
                    permissionBase.onRequestDenied();
                    // After a denial that still allows asking, the listener hears first, and the
                    // request stays current while the explain dialog offers another try.
                    permissionBase.showExplainDialog();
                } else {
                    if(permissionBase == null)
                    {
                        LogUtil.trackMessage("permissionBase is null in onRequestPermissionsResult() shouldShowRequestPermissionRationale");
                        return;
                    }

                    //用户选择了永久拒绝
                    if(permissionBase.getCouldCancel())//如果可以取消，就结束请求
                    {
                        permissionBase.showManualDialog();
                        permissionBase.onRequestOver();
                    }
                    else //那就是提前指定的不可以取消的了~
                    {
                        View.OnClickListener confirmClicker = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                permissionBase.onRequestDeniedAndNeverAskAgain();
                            }
                        };
                        //不能取消，只能提示后跳转到手动设置
                        permissionBase.showManualDialogAndJump(confirmClicker);
                    }
                }
            }
        }catch (Exception ex)
        {
        }
    }

    /**
     * Returns true without checking when no main activity is set. On API 33 and up, a list without
     * READ_PHONE_STATE passes at once, and storage entries are skipped. Example: on API 33 the
     * phone-state group checks only READ_PHONE_STATE, while the storage-only group returns true
     * immediately. Below 33 every entry must be granted, and the first missing one returns false.
     */
    public boolean isPermissionsAvaiable(String[] lstPermission){
        if(mainActivity == null)
            return true;

        List<String> permissionsList = Arrays.asList(lstPermission);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if(!permissionsList.contains(Manifest.permission.READ_PHONE_STATE))
                return true;
        }

        for(String permission : lstPermission){
            //当android版本号大于等于33 且 需要申请存储的权限 android高版本不需要进行申请部分权限
            if((Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) )
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)){
                continue;
            }
            //直接询问权限中是否有没有许可的权限
            if(ActivityCompat.checkSelfPermission(mainActivity, permission) !=
                    PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    //外部接口函数组
    public boolean checkLordPortraitPermissions(Activity parentForDialog,PermissionRequestListener listener)
    {
        // Reports success to the listener at once and returns true; the camera and storage
        // permissions are neither checked nor requested here.
        LordPortraitPermission permission = new LordPortraitPermission(parentForDialog,listener);
        permission.onRequestSucess();
        return true;
    }
    public boolean checkReadPhoneStatePermissions(Activity parentForDialog,PermissionRequestListener listener)
    {
        ReadPhoneStatePermission permission = new ReadPhoneStatePermission(parentForDialog,listener);
        // false means a request was started and its outcome arrives through the listener; true
        // means everything is already granted and the listener isn't called.
        if(!isPermissionsAvaiable(PERMISSIONS_READ_PHONE_STATE))
        {
            requestPermission(permission,true);
            return false;
        }
        else
        {
            return true;
        }
    }
    public boolean checkReadWriteStoragePermissions(Activity parentForDialog,PermissionRequestListener listener)
    {
        ReadWriteStoragePermission permission = new ReadWriteStoragePermission(parentForDialog,listener);
        if(!isPermissionsAvaiable(PERMISSIONS_READ_WRITE_STORAGE))
        {
            // With couldCancel false, a repeat request after permanent denial ends in the manual
            // dialog that jumps to settings instead of just ending.
            permission.couldCancel = false;
            requestPermission(permission,true);
            return false;
        }
        else
        {
            return true;
        }
    }
    //内部请求类
    public class LordPortraitPermission extends PermissionBase
    {
        public LordPortraitPermission(Activity parent,PermissionRequestListener listener)
        {
            super();
            requestCode = REQUEST_CODE_LORD_PORTRAIT;
            permissions = PERMISSIONS_LORD_PORTRAIT;
            requestedSharePreferenceKey = REQUESTED_SP_KEY_LORD_PORTRAIT;
            langInfo = LANG_INFO_LORD_PORTRAIT;
            langExplain = LANG_EXPLAIN_LORD_PORTRAIT;
            langManual = LANG_MANUAL_LORD_PORTRAIT;
            dialogParent = parent;
            this.listener = listener;
        }

        @Override
        public void onRequestSucess() {
            super.onRequestSucess();
        }
    }
    public class ReadPhoneStatePermission extends PermissionBase
    {
        public ReadPhoneStatePermission(Activity parent,PermissionRequestListener listener)
        {
            super();
            requestCode = REQUEST_CODE_READ_PHONE_STATE;
            permissions = PERMISSIONS_READ_PHONE_STATE;
            requestedSharePreferenceKey = REQUESTED_SP_KEY_READ_PHONE_STATE;
            langInfo = LANG_INFO_READ_PHONE_STATE;
            langExplain = LANG_EXPLAIN_READ_PHONE_STATE;
            langManual = LANG_MANUAL_READ_PHONE_STATE;
            dialogParent = parent;
            this.listener = listener;

            // Phone-state requests can't be cancelled, so a repeat after permanent denial always
            // ends in the jump dialog.
            couldCancel = false;
        }
    }
    public class ReadWriteStoragePermission extends PermissionBase
    {
        public ReadWriteStoragePermission(Activity parent,PermissionRequestListener listener)
        {
            super();
            requestCode = REQUEST_CODE_READ_WRITE_STORAGE;
            permissions = PERMISSIONS_READ_WRITE_STORAGE;
            requestedSharePreferenceKey = REQUESTED_SP_KEY_READ_WRITE_STORAGE;
            langInfo = LANG_INFO_READ_WRITE_STORAGE;
            langExplain = LANG_EXPLAIN_READ_WRITE_STORAGE;
            langManual = LANG_MANUAL_READ_WRITE_STORAGE;
            dialogParent = parent;
            this.listener = listener;

            couldCancel = false;
        }
    }
}
