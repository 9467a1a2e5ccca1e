/*
 * Collects two document photos, a business license and an electric bill, plus a place name, and
 * uploads them together. Each button records which slot it is filling in selectedImageType and
 * pendingRequestCode (97 or 98), then pickImage opens a chooser once storage permissions are held.
 * onActivityResult sends the chosen image through a 16:9 uCrop step, previews the cropped image,
 * resizes it into the slot's file field and calls confirmUpload. confirmUpload only asks for
 * confirmation once both files exist, and uploadDocuments then sends them along with the trimmed
 * place name, reporting the result in the same dialog.
 */
package app.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.api.ApiRequests;
import app.ui.animation.ImagePicker;
import app.ui.util.CommonHelper;

import com.bumptech.glide.Glide;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.ChangeImageType;
import com.garvazo.android.business.view.base.BaseFragment;
import com.yalantis.ucrop.UCrop;

import me.echodev.resizer.Resizer;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.IOException;

public class UploadDocumentsFragment extends BaseFragment {

    /**
     * Static, so the value is shared by every instance; it alone decides which slot a crop result
     * fills, because both slots use the same UCrop.REQUEST_CROP code.
     */
    private static ChangeImageType selectedImageType;
    private Button licenseButton;
    private Button electricBillButton;
    private File licenseFile;
    private File electricBillFile;
    /**
     * Starts at 0 and is set to 97 or 98 by the buttons; a pickImage rerun after a permission
     * grant uses whichever value was set last.
     */
    private int pendingRequestCode = 0;
    private ImageView licenseImageView;
    private ImageView electricBillImageView;
    private EditText placeNameInput;

    private void uploadDocuments(final SweetAlertDialog pDialog) {
        // The trimmed place name is required; an empty one marks the field with an error and
        // focuses it, and the confirmation dialog stays as it was.
        if (!TextUtils.isEmpty(placeNameInput.getText().toString().trim())) {
            CommonHelper.setupProgressAlert(getResources().getString(R.string.uploading), "",
                    pDialog);
            // Both files are non-null here, because confirmUpload only shows the prompt when both
            // are set.
            ApiRequests.sendCertificates(getContext(), licenseFile, electricBillFile,placeNameInput.getText().toString().trim(), success -> {
                // The screen may have been left while the upload ran; then nothing is shown.
                if (!isAdded()) return;

                if (success) {

                    CommonHelper.setupSuccessAlert(getString(R.string.upload_success), getResources().getString(R.string.upload_success_doc_msg), getResources().getString(R.string.delete_alert_confirm_text),
                            pDialog);

                } else
                    CommonHelper.setupErrorAlert(getResources().getString(R.string.upload_failed), getResources().getString(R.string.ok), pDialog, getResources().getString(R.string.try_again));
            });
        } else {
            placeNameInput.setError(getResources().getString(R.string.requirement));
            placeNameInput.requestFocus();
        }
    }

    /**
     * select image
     */
    @AfterPermissionGranted(34)
    private void pickImage() {
        // Both storage permissions must be held before the chooser opens.
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            startActivityForResult(ImagePicker.createChooserIntent(getContext()), pendingRequestCode);
        } else
            EasyPermissions.requestPermissions(this, getString(R.string.allow_storage_access), 34, perms);
    }

    private void initViews(View v) {
        licenseButton = v.findViewById(R.id.business_license_btn);
        electricBillButton = v.findViewById(R.id.electric_bill_btn);

        licenseImageView = v.findViewById(R.id.business_license_image);
        electricBillImageView = v.findViewById(R.id.electric_bill_image);

        placeNameInput = v.findViewById(R.id.place_name_txt);

        // Global.baseInformation must already be set, for example by RestoreConfirmFragment,
        // before this view is built; its name is the default place name.
        placeNameInput.setText(Global.baseInformation.getName());
    }

    private void setupButtons() {
        licenseButton.setOnClickListener(v -> {
            selectedImageType = ChangeImageType.BUSINESS_LICENSE;
            // 97 and 98 come back as the request code in onActivityResult; both lead to the same
            // crop step.
            pendingRequestCode = 97;
            pickImage();

        });
        electricBillButton.setOnClickListener(v -> {
            selectedImageType = ChangeImageType.ELECTRIC_BILL;
            pendingRequestCode = 98;
            pickImage();
        });
    }

    private void confirmUpload() {
        // After the first picture nothing is shown; each crop after both slots are filled brings
        // up the confirmation again.
        if (licenseFile!=null&&electricBillFile!=null)
        CommonHelper.showSweetAlert(getContext(), getResources().getString(R.string.upload),
                getResources().getString(R.string.are_you_sure_for_upload_images),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.upload),
                sweetAlertDialog -> {
                    // The same dialog is reused as the progress, success or error alert by
                    // uploadDocuments.
                    uploadDocuments(sweetAlertDialog);
                });
    }

    /**
     * start crop image
     *
     * @param sourceUri
     * @param mAspectHeight
     * @param maspectWith
     */
    private void startCrop(Uri sourceUri, int maspectWith, int mAspectHeight) {
        // A null source, such as a failed chooser result, ends here without starting a crop.
        if (sourceUri == null)
            return;
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));
        // The millisecond suffix gives each crop its own cache file, so two crops in a row do not
        // share one output path.
        String Date = String.valueOf(System.currentTimeMillis());
        Uri uri = null;
        try {
            uri = Uri.fromFile(new File(getContext().getCacheDir(), "SampleCropImage.jpg" + Date));
            // Starting with both the activity and this fragment sends the result to this
            // fragment's onActivityResult under UCrop.REQUEST_CROP.
            UCrop.of(sourceUri, uri)
                    .withOptions(options)
                    .withAspectRatio(maspectWith, mAspectHeight)
                    .start(getActivity(), this);
        } catch (Exception e) {
            // Any failure is only printed and no crop starts, so the slot keeps its previous image
            // and file.
            e.printStackTrace();
        }
    }


    private void loadImageInto(ImageView targetImage, Uri imageUri) {
        // The URI's path is read as a file path, which holds for the file URI that startCrop hands
        // to uCrop.
        Glide.with(getContext()).load(new File(imageUri.getPath())).into(targetImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_documents, container, false);
        initViews(view);
        setupButtons();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result that is not RESULT_OK, such as a cancel, matches neither branch and
        // changes nothing.
        if ((requestCode == 97 ||
                requestCode == 98)
                && resultCode == Activity.RESULT_OK) {
            Uri imageUri = ImagePicker.getImageFromResult(getContext(), resultCode, data);
            // Both documents are cropped to a 16:9 ratio.
            startCrop(imageUri, 16, 9);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            // The static type set by the button decides the slot; if it is unset, the crop result
            // is ignored.
            if (selectedImageType == ChangeImageType.BUSINESS_LICENSE) {
                loadImageInto(licenseImageView, resultUri);
                try {
                    Resizer compressor = new Resizer(getActivity());
                    // Output is a 1080 target length at JPEG quality 75 in the cache directory;
                    // each slot uses its own filename, so the two slots never share one output
                    // file.
                    compressor.setTargetLength(1080);
                    compressor.setQuality(75);
                    compressor.setOutputFormat("JPEG");
                    compressor.setOutputFilename("resized_image");
                    compressor.setOutputDirPath(getActivity().getCacheDir().getPath());
                    // On IOException the file field is cleared, so no older picture is sent and
                    // confirmUpload does not prompt.
                    compressor.setSourceImage(new File(resultUri.getPath()));
                    File compressedImage = compressor.getResizedFile();
                    licenseFile = compressedImage;
                } catch (IOException e) {
                    e.printStackTrace();
                    licenseFile = null;
                }
                // Called after both success and failure of the resize.
                confirmUpload();
            } else if (selectedImageType == ChangeImageType.ELECTRIC_BILL) {
                loadImageInto(electricBillImageView, resultUri);
                try {
                    Resizer compressor = new Resizer(getActivity());
                    compressor.setTargetLength(1080);
                    compressor.setQuality(75);
                    compressor.setOutputFormat("JPEG");
                    compressor.setOutputFilename("resized_bill_image");
                    compressor.setOutputDirPath(getActivity().getCacheDir().getPath());
                    compressor.setSourceImage(new File(resultUri.getPath()));
                    File compressedImage = compressor.getResizedFile();
                    electricBillFile = compressedImage;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Clearing the field keeps an older bill picture from being sent and stops
                    // confirmUpload from prompting.
                    electricBillFile = null;
                }
                confirmUpload();
            }
        }
    }
}
