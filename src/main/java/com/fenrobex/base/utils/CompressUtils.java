/*
 * Takes image paths, compresses each file with Luban in turn and returns the compressed paths in a
 * single callback. The constructor turns every path into a File, shows the loading dialog and
 * starts compress at index 0. Each success callback records the output path, advances index and
 * chains the next compress call, so files finish in list order. The instance keeps this batch
 * state in its fields and serves only one run.
 */
package com.fenrobex.base.utils;

import android.content.Context;

import cn.bluemobi.dylan.http.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 压缩多图
 */

public class CompressUtils {
    private Context context;
    private List<File> fileList = new ArrayList<>();
    private ArrayList<String> compressFileList = new ArrayList<>();
    private int index = 0;
    private LoadingDialog loadingDialog;
    private OnCompressMoreListener onCompressMoreListener;

    public CompressUtils(Context context, List<String> list, OnCompressMoreListener onCompressMoreListener) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        this.onCompressMoreListener = onCompressMoreListener;

        // A null or empty list returns before the dialog is shown, and the listener is never
        // called.
        if (list == null || list.size() == 0)
            return;

        // Paths are copied into new File objects here, so later changes to the caller's list do
        // not affect the batch.
        for (String s : list) {
            fileList.add(new File(s));
        }

        loadingDialog.show();
        try{
            compress();
        }catch (Exception e){
            e.printStackTrace();

        }

    }

    private void compress() {
        Luban.with(context)
                .load(fileList.get(index))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        compressFileList.add(file.getPath());
                        index++;
                        // The dialog closes and the listener runs only once, after the last file
                        // is done.
                        if (index < fileList.size()) {
                            compress();
                        } else {
                            loadingDialog.dismiss();    //dismiss dialog
                            if (onCompressMoreListener != null) {
                                // The field list itself is handed over, holding one path per input
                                // file in input order.
                                onCompressMoreListener.onSuccess(compressFileList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A file that cannot be compressed goes on as it is, and the batch with it.
                        onSuccess(fileList.get(index));
                    }
                }).launch();
    }

    public interface OnCompressMoreListener {
        void onSuccess(ArrayList<String> compressedPaths);
    }
}
