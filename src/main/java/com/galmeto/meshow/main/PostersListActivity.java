/*
 * Shows the user's poster grid and drives each poster action through ProfilePresenter: loading,
 * setting, deleting and re-uploading, with outcomes arriving through the ProfileView callbacks.
 * New posters come from the gallery or the camera, pass through an external crop activity writing
 * a 4:4 JPEG to cropOutputFile, and are queued as an UploadTask of type 1 on TaskScheduler. Upload
 * results return as NetEvent messages on the EventBus, registered in onCreate and unregistered in
 * onDestroy, where type 206 closes the progress dialog and reloads the list. The fields
 * reuploading and setPosterId carry context from a menu choice to the presenter callback that
 * completes it, and the camera and crop paths survive recreation through the saved instance state.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.annotation.Keep2;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.service.core.UploadManager2;
import com.galmeto.kkcommon.net.transfer.UploadTask;
import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.util.permission.type.PermissionType;
import com.galmeto.kkcommon.widget.ActionSheet;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.struct.PosterInfo;
import com.galmeto.meshow.util.CustomGridView;
import com.galmeto.pdb.R;
import com.galmeto.task.TaskScheduler;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的海报列表
 */
@Keep2
public class PostersListActivity extends BaseMvpActivity<ProfileView, ProfilePresenter> implements EventBus.MessageListener, ProfileView {

    private final String logTag = PostersListActivity.class.getSimpleName();
    private RelativeLayout rootLayout;
    private RelativeLayout titleLayout;
    // 海报列表
    private CustomGridView postersGrid;
    /**
     * Built in initViews; every refresh of the grid goes through its setPosters.
     */
    private PosterGridAdapter adapter;
    /**
     * The list last delivered to showPosters, null until the first load arrives; onDeleteSuccess
     * edits the states of its entries in place and hands it back to the adapter.
     */
    private ArrayList<PosterInfo> posters;

    /**
     * Key returned by EventBus.register in onCreate; onDestroy unregisters with it and then clears
     * it, so the unregister runs only once.
     */
    private String messageListenerKey;

    //拍照图片文件夹
    private File cameraDir;
    //拍照的图片文件
    private File cameraFile;
    //裁剪的图片文件
    private File cropOutputFile;

    /**
     * Progress dialog of the upload in flight, created anew by each uploadFile call and closed by
     * handleUploadResult, by a cancel, or in onDestroy.
     */
    private LoadingDialog uploadDialog;

    //图库选择
    private final int requestGallery = 3021;
    //图库图片裁剪
    private final int requestCrop = 3022;
    //拍照返回
    private final int requestTakePhoto = 3023;
    //拍照剪切
    private final int requestCropPhoto = 3024;
    //小米机型
    private final String xiaomiBrand = "Xiaomi";
    private final String meizuBrand = "Meizu";
    /**
     * Id of the rejected poster chosen in showRejectedDialog's re-upload button.
     */
    private long reuploadPosterId;
    /**
     * Set only by the re-upload button so that onUploadSuccess skips its toast; onUploadSuccess,
     * onError and both delete menu items reset it to false.
     */
    private boolean reuploading = false;
    /**
     * Stored by the set-poster menu item so onDeleteSuccess knows which list entry to move to
     * state 4.
     */
    private long setPosterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_posters);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        title(R.string.kk_my_posters);

        // The camera shot and every crop output are written here, under the external storage root;
        // mkdirs also creates missing parent folders.
        cameraDir = new File(Environment.getExternalStorageDirectory()+ "/DCIM/Camera");
        cameraDir.mkdirs();
        // After recreation, for instance while the camera or crop activity was in front, the paths
        // saved by onSaveInstanceState are restored, so onActivityResult still finds the files it
        // asked those activities to write; without cropOutputFile the requestCrop branch would
        // call getAbsolutePath on null.
        if (savedInstanceState != null && savedInstanceState.getString("cropOutputFile") != null) {
            cropOutputFile = new File(savedInstanceState.getString("cropOutputFile"));
        }
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }

        messageListenerKey = EventBus.getInstance().register(this);
        initViews();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null files are stored; onCreate checks each key for null before rebuilding the
        // File.
        if (cropOutputFile != null) {
            outState.putString("cropOutputFile", cropOutputFile.getAbsolutePath());
        }
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, ">>>onDestroy");
        if (messageListenerKey != null) {
            EventBus.getInstance().unregister(messageListenerKey);
            messageListenerKey = null;
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed here and the reference dropped.
        if(uploadDialog != null && uploadDialog.isShowing()){
            uploadDialog.dismiss();
        }
        uploadDialog = null;
    }

    private void initViews() {

        postersGrid = (CustomGridView) findViewById(R.id.posters_list);
        titleLayout = (RelativeLayout) findViewById(R.id.userdynameic_title);
        titleLayout.setBackgroundResource(R.color.kk_ffffff);

        adapter = new PosterGridAdapter(PostersListActivity.this);
        adapter.setItemClickListener(itemClickListener);
        adapter.setAddClickListener(addClickListener);
        postersGrid.setAdapter(adapter);

        // The list arrives later through showPosters, so posters stays null until then.
        loadPosters();
    }

    /**
     * The tapped cell carries its PosterInfo as the view tag. State 1 offers delete only, state 2
     * offers set or delete, state 3 shows the rejection reason; any other state, 4 included,
     * ignores the tap.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PosterInfo poster = (PosterInfo) v.getTag();

            switch (poster.state) {
                case 1:
                    showDeleteMenu(poster);
                    break;

                case 2:
                    showPosterMenu(poster);
                    break;

                case 3:
                    showRejectedDialog(poster);
                    break;

            }
        }
    };

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddOptions();
        }
    };

    private void loadPosters() {
        presenter.loadPosters();
    }

    private void deletePoster(long posterId) {
        presenter.deletePoster(posterId);
    }

    @Override
    public void showPosters(ArrayList<PosterInfo> posterList) {
        posters = posterList;
        adapter.setPosters(posterList);
    }

    /**
     * Completes the set-poster choice in showPosterMenu, which calls deletePoster; the grid is
     * updated locally instead of reloading.
     */
    @Override
    public void onDeleteSuccess() {
        // Result code 17 goes back to the caller after each successful change; onError sets 18
        // instead.
        setResult(17);
        CommonUtils.showToast(PostersListActivity.this, R.string.kk_poster_set_success);
        // 更新列表海报状态
        PosterInfo info = new PosterInfo();
        info.posterId = setPosterId;
        if (posters != null) {
            // The probe carries only setPosterId, so a match depends on how PosterInfo defines
            // equals. When found, the first entry in state 4 goes back to 2 and the chosen one
            // becomes 4, leaving at most one entry in state 4; e.g. states [4,2,2] with the third
            // chosen become [2,2,4].
            int idx = posters.indexOf(info);

            if (idx != -1) {
                for (int i = 0; i < posters.size(); i++) {
                    if (posters.get(i).state == 4) {
                        posters.get(i).state = 2;
                        break;
                    }
                }

                posters.get(idx).state = 4;
            }

            adapter.setPosters(posters);
        }
    }

    /**
     * Completion of every presenter.uploadPoster call, from the confirm-delete dialog and from
     * both buttons of the rejection dialog. The delete-success toast is skipped when reuploading
     * is set, the list is reloaded in every case, and only then is the flag cleared.
     */
    @Override
    public void onUploadSuccess() {
        setResult(17);
        if (!reuploading) {
            CommonUtils.showToast(PostersListActivity.this, R.string.kk_poster_delete_success);
        }
        loadPosters();
        reuploading = false;
    }

    @Override
    public void onError(long rc) {
        setResult(18);
        CommonUtils.showToastMessage(PostersListActivity.this, ErrorCodes.getErrorMessage(rc));
        // Clearing the flag lets a later delete show its toast again.
        reuploading = false;
    }

    /**
     * Both buttons call presenter.uploadPoster with the rejected poster's id; only the re-upload
     * button sets reuploading first and then opens the picker through showAddOptions for a
     * replacement image.
     */
    private void showRejectedDialog(final PosterInfo poster) {
        TipDialog.AlertDialogBuilder dialog = new TipDialog.AlertDialogBuilder(this);
        dialog.setTitle(R.string.kk_poster_sorry);
        dialog.setMessageColor(R.color.kk_000000);
        dialog.setMessage(poster.reason);
        dialog.setPositiveButton(R.string.kk_poster_reupload, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reuploadPosterId = poster.posterId;
                reuploading = true; // 避免提示“删除成功”
                presenter.uploadPoster(reuploadPosterId);
                showAddOptions();
            }
        });
        dialog.setNegativeButton(R.string.kk_poster_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.uploadPoster(poster.posterId);
            }
        });
        dialog.create().show();
    }

    /**
     * Checks run in order: storage, then login, then network, where a network type of 0 gets the
     * no-network toast; the album/camera sheet appears only when all pass, and each item dismisses
     * it after starting its flow.
     */
    private void showAddOptions() {
        if (!CommonUtils.isSdcardAvailable()) {
            CommonUtils.showToast(this, R.string.kk_no_sdcard);
        } else if (AppSettings.getInstance().getLoginInfo() == null) {
            CommonUtils.showToast(this, R.string.kk_login_not_yet);
        } else if (CommonUtils.getNetworkType(this) == 0) {
            CommonUtils.showToast(this, R.string.kk_error_no_network);
        } else {
            final ActionSheet sheet = new ActionSheet(this);
            sheet.setStyle(1);
            sheet.addItem(R.string.kk_poster_album, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFromGallery();
                    sheet.dismiss();
                }
            }).addItem(R.string.kk_poster_take, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                    sheet.dismiss();
                }
            }).show();
        }
    }

    private void showPosterMenu(final PosterInfo poster) {
        final ActionSheet sheet = new ActionSheet(this);
        sheet.setStyle(1);
        sheet.addItem(R.string.kk_set_poster, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be stored before deletePoster, because onDeleteSuccess reads it to find the
                // entry to update.
                setPosterId = poster.posterId;
                deletePoster(poster.posterId);
                sheet.dismiss();
            }
        }).addColoredItem(R.string.kk_delete, R.color.kk_ff0000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                // Cleared so that onUploadSuccess shows its delete-success toast for this request.
                reuploading = false;
                confirmDelete(poster);
            }
        }).show();
    }

    private void showDeleteMenu(final PosterInfo poster) {
        final ActionSheet sheet = new ActionSheet(this);
        sheet.setStyle(1);
        sheet.addColoredItem(R.string.kk_delete, R.color.kk_ff0000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                reuploading = false;
                confirmDelete(poster);
            }
        }).show();
    }

    /**
     * Only the positive button acts, by calling presenter.uploadPoster with the poster's id;
     * cancel just closes the dialog.
     */
    private void confirmDelete(final PosterInfo poster) {
        TipDialog.AlertDialogBuilder dialog = new TipDialog.AlertDialogBuilder(this);
        dialog.setMessageRes(R.string.kk_poster_delete_ensure);
        dialog.setPositiveButton(R.string.kk_poster_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.uploadPoster(poster.posterId);
            }
        });
        dialog.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    /**
     * 打开图库获取图片
     */
    private void pickFromGallery() {
        Logger.info(logTag, "doPickPhotoFromGallery");
        String brand = android.os.Build.BRAND;
        // Below API 19 any image provider is offered through ACTION_GET_CONTENT; from 19 on,
        // ACTION_PICK targets the external MediaStore images. Both go through a chooser and return
        // under requestGallery.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), requestGallery);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), requestGallery);
        }
    }

    /**
     * 根据当前时间生成图片名称
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // getDateInstance formats the date only, in the default locale's style, so every call on
        // one day returns the same name; the camera flow prefixes CROP_ to keep its crop output
        // apart from the photo.
        return "IMG_" + DateFormat.getDateInstance().format(date) + ".jpg";
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        Logger.info(logTag, "doTakePhoto");
        // The capture starts only after the camera permission is granted; a denial does nothing.
        PermissionRequest.with(this)
                .setOptions(true, false)
                .setPermissions(PermissionType.CAMERA)
                .request(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {

                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean isAllGranted) {
                        try {
                            // cameraFile is set before launching so onActivityResult and
                            // onSaveInstanceState can refer to it; the capture app gets a uri
                            // built from it, plus read and write grants on that uri.
                            cameraFile = new File(cameraDir, createImageFileName());
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(PostersListActivity.this, cameraFile));
                            intent.putExtra("return-data", true);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(intent, requestTakePhoto);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //上传img
    private void uploadFile(File file, int type) {
        // A null or missing file gets only the not-found toast and no task.
        if (file != null && file.exists()) {

            final UploadTask uploadTask = new UploadTask(file.getAbsolutePath(),
                    type);
            uploadDialog = new LoadingDialog(this);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setCancelable(true);
            uploadDialog.setMessage(getResources().getString(
                    R.string.kk_uploading));
            // Backing out of the dialog asks UploadManager2 to cancel this task; the cancel toast
            // appears only if that call returns true.
            uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Logger.info(logTag, " ==>ProgressDialog onCancel");
                    UploadManager2 manager2 = UploadManager2.getInstance();
                    boolean bCanceled = manager2.cancel(uploadTask);
                    if (bCanceled) {
                        CommonUtils.showToast(PostersListActivity.this, R.string.kk_upload_cancel);
                    }
                }
            });

            // The task receives this activity and the dialog before it is queued, and the dialog
            // is shown after scheduling.
            uploadTask.setContext(this);
            uploadTask.setProgressDialog(uploadDialog);

            TaskScheduler.getInstance().addTask(uploadTask);

            uploadDialog.show();
        } else {
            CommonUtils.showToast(this, R.string.kk_error_file_not_found);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip every branch and only reach super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case requestGallery://从图库获取图片回调
                    // A new cropOutputFile name is picked for the crop output before the source is
                    // checked.
                    if (data != null && data.getData() != null) {
                        cropOutputFile = new File(cameraDir, createImageFileName());
                        Uri uri = data.getData();


                        // The resolved path is only logged and tested for null; the crop itself
                        // starts from the original uri and writes through Uri.fromFile.
                        String imgPath = CommonUtils.getPathFromUri(this, uri);
                        Logger.info(logTag, "get gallery imgpath->" + imgPath);
                        if (imgPath == null) {
                            CommonUtils.showToast(this, R.string.kk_error_file_not_found);
                            break;
                        }
                        try {
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("crop", "true");
                            //设置X轴裁剪比例
                            intent.putExtra("aspectX", 4);
                            //设置Y轴裁剪比例
                            intent.putExtra("aspectY", 4);
                            //输出剪切后图片的高度可以和裁剪的比例一致，也可以自定义
                            intent.putExtra("scale", true);
                            // With return-data false, output points at cropOutputFile, the file
                            // the requestCrop branch later measures and uploads.
                            intent.putExtra("return-data", false);
                            intent.putExtra("output", Uri.fromFile(cropOutputFile));
                            intent.putExtra("outputFormat",
                                    Bitmap.CompressFormat.JPEG.toString());
                            intent.putExtra("noFaceDetection", true);
                            startActivityForResult(intent, requestCrop);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtils.showToast(this, R.string.kk_error_file_not_found);
                    }
                    break;

                case requestCrop://从图库选取图片确定回调
                    if (CommonUtils.getNetworkType(this) == 0) {
                        CommonUtils.showToast(this, R.string.kk_error_no_network);
                        break;
                    }
                    // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a crop one byte larger gets
                    // the too-large toast and is not uploaded.
                    if (CommonUtils.getFileSize(cropOutputFile.getAbsolutePath()) > 5 * 1024 * 1024) { //图片大小限制5M
                        CommonUtils.showToast(this, R.string.kk_poster_too_large);
                        break;
                    }
                    // Upload type 1 is the value handleUploadResult later compares with the
                    // event's arg1.
                    uploadFile(cropOutputFile, 1);
                    break;

                case requestTakePhoto://拍照返回回调
                    if (cameraFile != null && cameraFile.exists()) {
                        // The CROP_ prefix keeps this name different from cameraFile, which
                        // createImageFileName would otherwise repeat on the same day.
                        cropOutputFile = new File(cameraDir, "CROP_" + createImageFileName());
                        try {
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            // Unlike the gallery branch, both input and output uris come from
                            // CommonUtils.getFileUri, and the grant flags let the crop app read
                            // the photo and write the crop.
                            intent.setDataAndType(CommonUtils.getFileUri(this, cameraFile), "image/*");
                            intent.putExtra("crop", "true");
                            //设置X轴裁剪比例
                            intent.putExtra("aspectX", 4);
                            //设置Y轴裁剪比例
                            intent.putExtra("aspectY", 4);
                            //输出剪切后图片的高度可以和裁剪的比例一致，也可以自定义
                            intent.putExtra("scale", true);
                            intent.putExtra("return-data", false);
                            intent.putExtra("output", CommonUtils.getFileUri(this, cropOutputFile));
                            intent.putExtra("outputFormat",
                                    Bitmap.CompressFormat.JPEG.toString());
                            intent.putExtra("noFaceDetection", true);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(intent, requestCropPhoto);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtils.showToast(this, R.string.kk_error_file_not_found);
                        // Returning here skips super.onActivityResult for this case.
                        return;
                    }
                    break;
                case requestCropPhoto:
                    // Only network availability is checked before this upload.
                    if (CommonUtils.getNetworkType(this) == 0) {
                        CommonUtils.showToast(this, R.string.kk_error_no_network);
                        break;
                    }

                    uploadFile(cropOutputFile, 1);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onMsg(final NetEvent event) {
        Logger.info(logTag, "onMsg->" + event.getMsgType());
        // Either of these two return codes shows an alert with the invalid-token text, unless the
        // activity is finishing, and stops handling; code 20001006 goes to
        // CommonUtils.onUserNotExist only while logged in, otherwise it falls through to the
        // message-type switch.
        if (event.getRc() == 30001005L
                || event.getRc() == 30001007L) {
            if (!this.isFinishing()) {
                CommonUtils.showAlertDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        } else if (event.getRc() == 20001006L && CommonUtils.isLoggedIn(this)) {
            CommonUtils.onUserNotExist(this);
            return;
        }
        // Only message type 206 is acted on; other types are just logged above.
        switch (event.getMsgType()) {
            //上传图片
            case 206:
                handleUploadResult(event);
                break;
        }
    }

    private void handleUploadResult(NetEvent event) {

        // The dialog is reset and closed before the return code is read, so it closes whatever the
        // outcome.
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.setProgress(0);
            uploadDialog.dismiss();
        }

        long uploadRc = event.getRc();
        Logger.debug(logTag, "uploadRc=" + uploadRc);

        // A return code of 0 with data and arg1 equal to 1 sets result 17, toasts success and
        // reloads the list; 0 with null data, and any nonzero code, show the upload-failed toast;
        // 0 with data and another arg1 does nothing more.
        if (uploadRc == 0) {
            Logger.info(logTag, "upload success->");
            UploadResultData photoData = (UploadResultData) event.getData();

            if (photoData == null) {
                Logger.error(logTag, "no photo data");
                CommonUtils.showToast(PostersListActivity.this, R.string.kk_poster_upload_failed);
            } else {
                Logger.info(logTag, "uploadtask.getUploadType()=" + event.getArg1());
                if (1 == event.getArg1()) {
                    setResult(17);
                    CommonUtils.showToast(PostersListActivity.this, R.string.kk_poster_upload_success);
                    loadPosters();
                }

            }
        } else {
            CommonUtils.showToast(PostersListActivity.this, R.string.kk_poster_upload_failed);
        }
    }
}
