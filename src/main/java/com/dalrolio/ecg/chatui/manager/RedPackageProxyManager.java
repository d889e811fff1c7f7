package com.dalrolio.ecg.chatui.manager;

import android.app.Activity;

import com.dalrolio.chatservice.chatui.listener.RedPackageListener;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.data.model.impl.redpackage.BaseRedPackageDetail;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageDetailView;
import com.dalrolio.ecg.chatui.viewmodel.impl.redpackage.RedPackageDetailView;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The chat UI's side of red packages: what the game reports of a package (its detail, by type,
 * as JSON) and of its status goes out to the screens that show it.
 */
public class RedPackageProxyManager implements RedPackageListener {
    /** A package's new status. */
    public static class RedPackageStatus {
        public final String redPackageId;
        public final int status;

        public RedPackageStatus(String redPackageId, int status) {
            this.redPackageId = redPackageId;
            this.status = status;
        }
    }

    private static final RedPackageProxyManager INSTANCE = new RedPackageProxyManager();
    private final Subject<IRedPackageDetailView> subject = PublishSubject.create();
    private final Subject<RedPackageStatus> statusSubject = PublishSubject.create();

    public static RedPackageProxyManager getInstance() {
        return INSTANCE;
    }

    public Subject<IRedPackageDetailView> getSubject() {
        return subject;
    }

    public Subject<RedPackageStatus> getStatusSubject() {
        return statusSubject;
    }

    @Override
    public void onReceiveRedPackageInfo(int type, String data) {
        IRedPackageDetail detail = BaseRedPackageDetail.wrap(type, data);
        if (detail != null) {
            subject.onNext(new RedPackageDetailView(detail));
        }
    }

    @Override
    public void onReceiveRedPackageStatus(String redPackageId, int status) {
        statusSubject.onNext(new RedPackageStatus(redPackageId, status));
    }

    /** Asks the game for the package's detail, which comes back through onReceiveRedPackageInfo. */
    @Override
    public void showRedPackageDetail(Activity activity, MsgItem item, String action) {
        com.dalrolio.ecg.chatui.activity.RedPackageDetailActivity.showActivity(activity, item.attachmentId, item.messageState, false);
        GameAction.getRedPackageStatus(item.attachmentId);
    }
}
