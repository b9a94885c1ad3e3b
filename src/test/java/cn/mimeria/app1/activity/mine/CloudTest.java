/*
 * Drives CloudActivity against the test server: picking a picture uploads it, the list shows it,
 * and a long press deletes it, while upload taps are refused when rights are missing. Tests reach
 * the image picker by tapping the upload button until a started intent appears, and answer it
 * through the activity's result. Store fields such as cloud_files and files are read to check what
 * the server kept.
 */
package cn.mimeria.app1.activity.mine;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.server;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static cn.mimeria.app1.fragment.MineTest.newStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;
import cn.mimeria.app1.fragment.ClientFragmentTest;
import crmserver.Store;

/** Cloud files: a picture picked is uploaded through the Qiniu stand-in, listed as mine, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    @Test
    public void uploadListAndDeleteAPicture() throws Exception {
        Store.Staff s = newStaff("韩云盘", "0");
        Store store = server().store();
        AppDriver.logIn(s.mobile);
        CloudActivity cloud;
        synchronized (store) {   // 服务器暂不回答：权限还没返回时点上传，什么也不做
            cloud = Robolectric.buildActivity(CloudActivity.class).setup().get();
            click(cloud.findViewById(R.id.ll_action));
        }
        // The early tap started no picker.
        assertNull(nextIntent());
        View upload = cloud.findViewById(R.id.ll_action);
        waitFor(() -> screen(cloud).contains("没有文件"));
        Intent[] pick = new Intent[1];
        // Taps until a started intent shows up; pick is an array so the lambda can pass the intent
        // out.
        waitFor(() -> {
            click(upload);
            return (pick[0] = nextIntent()) != null;
        });
        assertEquals("com.lzy.imagepicker.ui.ImageGridActivity", pick[0].getComponent().getClassName());

        File picture = new File(cloud.getCacheDir(), "合同照片.png");
        // Seven bytes, the length checked against the stored file below.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(cloud).receiveResult(pick[0], ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        waitFor(() -> screen(cloud).contains("合同照片.png"));
        // The upload is the most recently added cloud file.
        Store.CloudFile file = store.cloud_files.get(store.cloud_files.size() - 1);
        assertEquals(s.id, file.staff_id);
        assertTrue(file.is_pic);
        // The key is the text after files/ in the url, so a url ending in files/x.png gives x.png.
        assertEquals(7, store.files.get(file.url.substring(file.url.indexOf("files/") + 6)).bytes.length);

        View row = withText(cloud, "合同照片.png");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        // Confirms the delete in the dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // The file leaves the store first, then the screen.
        waitFor(() -> !store.cloud_files.contains(file));
        waitFor(() -> !screen(cloud).contains("合同照片.png"));
    }

    /** Upload rights taken away after a first upload was allowed: the server's check refuses the next, and no picker opens. */
    @Test
    public void uploadCheckRefusesAMemberWithoutUploadRights() {
        Store.Staff s = newStaff("钱云盘", "0");
        // A copy, so the edits below change only this staff member's object.
        s.actioncode = s.actioncode.deepCopy();
        AppDriver.logIn(s.mobile);
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class).setup().get();
        waitFor(() -> {
            click(cloud.findViewById(R.id.ll_action));
            return nextIntent() != null;
        });
        ClientFragmentTest.settle();  // the earlier taps' checks answer too
        while (nextIntent() != null) ;
        // Turns upload off in both the own and the shared cloud rights.
        s.actioncode.getAsJsonObject("my_cloud").addProperty("s_upload", 0);
        s.actioncode.getAsJsonObject("share_cloud").addProperty("s_upload", 0);
        click(cloud.findViewById(R.id.ll_action));
        waitFor(() -> "没有上传权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有上传权限", ShadowToast.getTextOfLatestToast());
        // No picker opens.
        assertNull(nextIntent());
    }

    /** A salesman sees the company's shared files, but may not upload there. */
    @Test
    public void sharedFilesAreListedButUploadNeedsTheRight() {
        // A shared file (type 2) of company 1, owned by staff 1.
        Store.CloudFile shared = new Store.CloudFile();
        shared.id = server().store().nextId();
        shared.company_id = 1;
        shared.staff_id = 1;
        shared.type = 2;
        shared.filename = "报价单模板.xlsx";
        server().store().cloud_files.add(shared);
        AppDriver.logIn("13800000002");
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class).setup().get();
        // Switches to the shared list.
        click(cloud.findViewById(R.id.ll_switch_cloud));
        waitFor(() -> screen(cloud).contains("报价单模板.xlsx"));
        // Taps until a dialog appears.
        waitFor(() -> {
            click(cloud.findViewById(R.id.ll_action));
            return ShadowDialog.getLatestDialog() != null;
        });
        // The dialog holds 暂无权限, and no picker was started.
        assertTrue(screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂无权限"));
        assertNull(nextIntent());
    }
}
