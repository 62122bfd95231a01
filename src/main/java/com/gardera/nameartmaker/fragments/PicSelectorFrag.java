/*
 * Shows a bottom sheet from which the user picks a photo on the device, then sends it to a crop
 * screen. When the view is created, the loading view is shown and DeviceManager loads albums
 * asynchronously. The callback sorts the albums, filters them and fills a folder spinner whose
 * positions match the album list. Choosing a folder refreshes one shared grid adapter. Tapping a
 * photo decodes it at reduced size, stores it in DataHolderClass and starts UCrop on the host
 * activity with the aspect ratio saved in shared preferences, then closes the sheet.
 */
package com.gardera.nameartmaker.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.adapters.GvGalleryAdapter;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.controllers.BitmapController;
import com.gardera.nameartmaker.holders.DataHolderClass;
import com.gardera.nameartmaker.holders.Photo;
import com.gardera.nameartmaker.holders.PhotoAlbum;
import com.gardera.nameartmaker.interfaces.OnLocalImagesObtained;
import com.gardera.nameartmaker.utils.AppUtil;
import com.gardera.nameartmaker.utils.DeviceManager;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PicSelectorFrag extends BottomSheetDialogFragment {

    private final String TAG = this.getClass().getSimpleName();

    private BottomSheetBehavior mBottomSheetBehavior = new BottomSheetBehavior();

    private ImageView ivClose;

    private Tracker mTracker;
    /**
     * Null until the album callback runs; afterwards holds the sorted, filtered list that backs
     * the spinner.
     */
    @Nullable
    private ArrayList<PhotoAlbum> mLocalAlbums;
    private View rootView;
    private GridView gridView;
    @Nullable
    private MaterialSpinner spinner;
    /**
     * Created on the first showAlbumPhotos call and reused for every later album, with only its
     * photo list swapped.
     */
    @Nullable
    private GvGalleryAdapter mGalleryAdapter;

    private View vLoading;

    private void initView() {
        vLoading = rootView.findViewById(R.id.loading);

        ivClose = rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Closing without a pick also clears any bitmap already held in DataHolderClass.
                DataHolderClass.getInstance().setPickedPhoto(null);
            }
        });

    }


    public PicSelectorFrag() {
    }

    public static PicSelectorFrag newInstance() {
        PicSelectorFrag fragment = new PicSelectorFrag();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_picselector_sheet, container, false);

        // initView must run before showLocalPhotos, because showLocalPhotos makes vLoading visible
        // straight away.
        initView();

        showLocalPhotos();


        // Reports the screen under the fragment's simple class name.
        AppUtil.trackScreen(getContext(), TAG);

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment's dialog is a BottomSheetDialog, so the cast holds.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        BottomSheetDialog d = (BottomSheetDialog) dialog;

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog sheetDialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
                // The behaviour is fetched in onShow because the sheet container view only exists
                // once the dialog is shown.
                final BottomSheetBehavior behaviour = BottomSheetBehavior.from(bottomSheet);
                behaviour.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View view, int newState) {
                        switch (newState) {
                            case BottomSheetBehavior.STATE_HIDDEN: {
                                // Swiping the sheet fully away dismisses the dialog as well.
                                dialog.dismiss();
                            }
                        }

                        // Any drag snaps the sheet back to expanded, so it cannot rest half-open.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View view, float v) {
                    }
                });
            }
        });
        return d;


    }

    /**
     * Show local photos
     */
    public void showLocalPhotos() {
        // The loading view stays up until one of the two callbacks hides it.
        vLoading.setVisibility(View.VISIBLE);
        //show local photos in folders
        DeviceManager.getPhoneAlbums(getContext(), new OnLocalImagesObtained() {
            @Override
            public void onComplete(ArrayList<PhotoAlbum> albums) {
                // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
                Collections.sort(albums, new Comparator<PhotoAlbum>() {
                    public int compare(PhotoAlbum album1, PhotoAlbum album2) {
                        return album1.getName().compareTo(album2.getName());
                    }
                });
                mLocalAlbums = albums;
                // albums and mLocalAlbums are the same list, so albums.size() shrinks as entries
                // are removed. Stepping i back after a removal makes the next pass check the
                // element that moved into slot i. For example, names "0 Clips", "Camera" and
                // "Videos" leave only "Camera". The match ignores case.
                for (int i = 0; i < albums.size(); i++)
                    if (mLocalAlbums.get(i).getName().toLowerCase().contains("video") ||
                            mLocalAlbums.get(i).getName().toLowerCase().contains("0")
                            ) {
                        mLocalAlbums.remove(i);
                        i--;
                    }

                if (mLocalAlbums.size() <= 0) {// no albums
                    // The no-image view is found in the activity's layout, not in the sheet's
                    // rootView.
                    getActivity().findViewById(R.id.img_no_image).setVisibility(View.VISIBLE);
                } else {
                    showAlbums(mLocalAlbums);
                }
                vLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // A failed album query shows the same empty state as finding no albums.
                getActivity().findViewById(R.id.img_no_image).setVisibility(View.VISIBLE);
                vLoading.setVisibility(View.GONE);
            }
        });
    }


    /**
     * show albums
     */
    private void showAlbums(final ArrayList<PhotoAlbum> albums) {
        //show spinner and show albums name
        spinner = rootView.findViewById(R.id.sp_folders);
        // albumNames is built in the same order as albums, so a spinner position is also an index
        // into albums.
        List<String> albumNames = new ArrayList<>();


        for (int i = 0; i < albums.size(); i++) {
            albumNames.add(albums.get(i).getName());
            // Photos that BitmapController.corruptedImage flags are removed from every album
            // before anything is shown. The j-- step rechecks the element that shifts into the
            // freed slot.
            for (int j = 0; j < albums.get(i).getAlbumPhotos().size(); j++)
                if (BitmapController.corruptedImage(albums.get(i).getAlbumPhotos().get(j).getPhotoPath())) {
                    albums.get(i).getAlbumPhotos().remove(j);
                    j--;
                }
        }

        spinner.setItems(albumNames);

        // The "Camera" album is preferred as the first one shown. Otherwise the alphabetically
        // first album is shown.
        if (albumNames.contains("Camera")) {
            spinner.setSelectedIndex(spinner.getItems().indexOf("Camera"));
            showAlbumPhotos(albums.get(albumNames.indexOf("Camera")).getAlbumPhotos());
        } else {
            spinner.setSelectedIndex(0);
            showAlbumPhotos(albums.get(albumNames.indexOf(spinner.getItems().get(0))).getAlbumPhotos());
        }
        if (getActivity() != null) {
            // The dropdown height is the second value from getScreenDisplay divided by 1.5 and
            // truncated. For example, 1920 gives 1280.
            spinner.setDropdownMaxHeight((int) (AppController.getScreenDisplay(getActivity()).get(1) / 1.5));
        }
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                // The grid refreshes when j reaches the last index, or after the loop for an album
                // with no photos left.
                for (int j = 0; j < albums.get(position).getAlbumPhotos().size(); j++) {
                    // The selected album is checked again, in the same way as when the spinner was
                    // filled.
                    if (BitmapController.corruptedImage(albums.get(position).getAlbumPhotos().get(j).getPhotoPath())) {
                        albums.get(position).getAlbumPhotos().remove(j);
                        j--;
                    }
                    if (j == albums.get(position).getAlbumPhotos().size() - 1) {
                        showAlbumPhotos(albums.get(position).getAlbumPhotos());
                    }
                }
                // An album whose every photo was removed still refreshes the grid, so the previous
                // album's photos do not stay visible.
                if (albums.get(position).getAlbumPhotos().isEmpty())
                    showAlbumPhotos(albums.get(position).getAlbumPhotos());
            }
        });
    }


    /**
     * show album photos
     */
    private void showAlbumPhotos(final ArrayList<Photo> photos) {
        // Each call sets a new click listener, so taps always index into the list most recently
        // passed in.
        gridView = rootView.findViewById(R.id.gv_gallery);
        if (mGalleryAdapter == null) {
            mGalleryAdapter = new GvGalleryAdapter(getContext(), photos);
            vLoading.setVisibility(View.GONE);
        } else {
            mGalleryAdapter.setPhotos(photos);
            mGalleryAdapter.notifyDataSetChanged();
            vLoading.setVisibility(View.GONE);
        }
        gridView.setAdapter(mGalleryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position,
                                    long id) {
                // photos is the same list the adapter shows, so position maps straight to the
                // tapped photo.
                File mImgFile = new File(photos.get(position).getPhotoPath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The photo's size is read first, so that it is decoded at the largest
                // power-of-two reduction whose longer side still reaches the screen width.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mImgFile.getAbsolutePath(), options);
                options.inJustDecodeBounds = false;
                // Integer division sets the ratio. A 4000×3000 photo on a 1080-wide screen gives
                // 4000/1080 = 3, which BitmapFactory rounds down to 2, decoding 2000×1500. A photo
                // smaller than the screen gives 0, which the decoder treats as 1.
                options.inSampleSize = Math.max(options.outWidth, options.outHeight) / AppController.getScreenDisplay(getActivity()).get(0);
                Bitmap bitmap = BitmapFactory.decodeFile(mImgFile.getAbsolutePath(), options);
                // The reduced bitmap is then fitted to the screen width by BitmapController.
                bitmap = BitmapController.createFitBitmap(bitmap, AppController.getScreenDisplay(getActivity()).get(0));
                // Both branches store the same bitmap in the shared DataHolderClass instance.
                if (getActivity() instanceof EditorActivity) {
                    DataHolderClass.getInstance().setPickedPhoto(bitmap);
                } else {
                    DataHolderClass.getInstance().setPickedPhoto(bitmap);
                }

                SharedPreferences prefs = getActivity().getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
                // If no ratio was saved under "Data Holder", the crop defaults to 1:1.
                int ratioW = prefs.getInt("ratioW", 1);
                int ratioH = prefs.getInt("ratioH", 1);

                UCrop.Options cropOptions = new UCrop.Options();
                cropOptions.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                cropOptions.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                cropOptions.setActiveControlsWidgetColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                cropOptions.setToolbarWidgetColor(ContextCompat.getColor(getContext(), R.color.black));
                // The crop result is written to the fixed cache file "tempCropImage", which each
                // crop overwrites. UCrop returns its result to the host activity, not to this
                // fragment.
                UCrop.of(Uri.fromFile(mImgFile), Uri.fromFile(new File(getActivity().getCacheDir(), "tempCropImage")))
                        .withAspectRatio(ratioW, ratioH)
                        .withOptions(cropOptions)
                        .start(getActivity());

                // The sheet closes as soon as the crop screen is launched.
                dismiss();
            }
        });
    }


}
