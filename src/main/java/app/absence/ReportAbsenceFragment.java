package app.absence;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import databinding.ReportAbsenceBinding;

import util.ArgumentUtils;
import utils.FileUtils;

import dialogs.OptionsDialogFragment;

import base.BaseAdapter;
import base.BaseFragment;
import base.PermissionFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import logging.Logger;

import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.data.model.DocumentoPending;
import pt.fenbevio.matosinhosport.R;

/**
 * Screen for reporting an absence with attached documents. Dialog id 30, request codes 0 (files)
 * and 1 (camera), and permission code 100 must match their handlers below.
 */
public class ReportAbsenceFragment extends BaseFragment implements OptionsDialogFragment.OnOptionSelectedListener, BaseAdapter.OnItemClickListener<DocumentoPending> {

    /**
     * Kept in a field so the camera result (code 1) can hand the same file to the view model.
     */
    private File photoFile;
    private DocumentoPendingAdapter pendingAdapter;
    private ReportAbsenceViewModel viewModel;
    private ReportAbsenceBinding binding;

    private String classId;
    private String day;
    private String absenceText;
    private List<Documento> absenceDocs;

    private void onAddPictureClicked(View view){
        // Option order counts: index 0 opens the camera and index 1 opens the file picker in
        // onOptionSelected.
        OptionsDialogFragment dialog = OptionsDialogFragment.newInstance(30, getString(R.string.profile_picture_dialog_title), new String[]{getString(R.string.profile_picture_dialog_take), getString(R.string.profile_picture_dialog_load)});
        dialog.setOnOptionSelectedListener(this);
        dialog.show(getParentFragmentManager());
    }

    private void onSubmitClicked(View view){
        viewModel.submitAbsence(binding.absenceTextInput.getText(), day, classId);
    }

    private void onCancelClicked(View view){
        close();
    }

    private void onDocumentsChanged(List<DocumentoPending> data){
        pendingAdapter.setItems(data);
    }

    /**
     * @param classId the class id to send the report for.
     * @param day the day to send the report for.
     * @param absences the previous absences already sent to the server.
     * @return the new instance of the fragment.
     */
    public static ReportAbsenceFragment newInstance(String classId, String day, List<Documento> absences, String absenceText) {

        Bundle args = new Bundle();
        args.putString("class_id", classId);
        args.putString("day", day);
        // A null list is stored as empty, so addDocuments can always loop over it.
        args.putParcelableArrayList("absence_docs", absences != null ? new ArrayList<>(absences) : new ArrayList<>());
        args.putString("absence_text", absenceText);
        ReportAbsenceFragment fragment = new ReportAbsenceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The second setAction replaces ACTION_GET_CONTENT, so the picker runs as
     * ACTION_OPEN_DOCUMENT. EXTRA_MIME_TYPES limits it to PDFs and images, and several files may
     * be chosen.
     */
    private void openFilePicker() {
        final String[] mimetypes = {"application/pdf", "image/*"};
        Intent i = new Intent();
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        i.setType("image/*,application/pdf");
        i.setAction(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(i, getString(R.string.profile_picture_dialog_load)), 0);
    }

    /**
     * If no app can take the picture, nothing is started and the created file stays unused.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        photoFile = FileUtils.createImageFile();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getContext(),
                        "pt.fenbevio.matosinhosport.provider", photoFile));
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 1);
        }
    }


    /**
     * @param dialogId dialog that called the listener
     * @param optionPosition selected option position in the list
     */
    @Override
    public void onOptionSelected(int dialogId, int optionPosition) {
        switch (dialogId){
            case 30: {
                if(optionPosition == 0){
                    // camera or gallery?
                    // user selected one of the listed options in the dialog
                    openCamera();
                } else if (optionPosition == 1){
                    if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        openFilePicker();
                    }else {
                        // Storage permission has not been granted.
                        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_rationale_external_storage, 100, binding.getRoot());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results and unknown request codes are ignored.
        if ((requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 0:{
                    // picked from gallery or files.
                    // could be a single file picked or multiple ones.
                    // check if single file was picked.
                    Uri singleFileUri = data.getData();
                    // A single pick comes back as getData, and several picks come back as
                    // ClipData.
                    if(singleFileUri != null){
                        viewModel.addPickedUris(Collections.singletonList(singleFileUri));
                    }else {
                        // multiple files were picked.
                        ClipData multipleUris = data.getClipData();
                        List<Uri> uris = new ArrayList<>();
                        for(int i=0; i<multipleUris.getItemCount(); i++){
                            uris.add(multipleUris.getItemAt(i).getUri());
                        }
                        viewModel.addPickedUris(uris);
                    }
                    break;
                }
                case 1:{
                    // picked from the camera.
                    viewModel.addCameraPhoto(photoFile);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create view model instance.
        viewModel = new ViewModelProvider(this).get(ReportAbsenceViewModel.class);
        // Missing arguments fall back to an empty string.
        classId = ArgumentUtils.getString(getArguments(), "class_id", "");
        day = ArgumentUtils.getString(getArguments(), "day", "");
        absenceDocs = ArgumentUtils.getList(getArguments(), "absence_docs");
        absenceText = ArgumentUtils.getString(getArguments(), "absence_text", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate view elements.
        binding = ReportAbsenceBinding.inflate(inflater, container, false);

        // set data.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        // The arguments seed the view model once; a view made again (rotation, back from another
        // screen) keeps what it holds.
        if (viewModel.pendingDocuments.getValue() == null) {
            viewModel.absenceText.set(absenceText);
        }

        // add listeners.
        binding.addPictureButton.setOnClickListener(this::onAddPictureClicked);
        binding.submitButton.setOnClickListener(this::onSubmitClicked);
        binding.buttonsLayout.cancelButton.setOnClickListener(this::onCancelClicked);

        // add adapters.
        pendingAdapter = new DocumentoPendingAdapter();
        setupRecyclerView(binding.documentsList, pendingAdapter);
        ViewCompat.setNestedScrollingEnabled(binding.documentsList, false);

        // add data observers.
        viewModel.pendingDocuments.observe(getViewLifecycleOwner(), this::onDocumentsChanged);

        // add viewmodel content.
        if (viewModel.pendingDocuments.getValue() == null) {
            viewModel.addDocuments(absenceDocs);
        }

        // return.
        return binding.getRoot();
    }

    @Override
    public void onItemChanged(int position) {
        // not used.
    }

    /**
     * called when the trash button was clicked on any of the displayed documents.
     * we don't know if the item clicked is a previous document or if it is a pending
     * document.
     *
     * @param item item clicked on the adapter list.
     */
    @Override
    public void onItemClick(DocumentoPending item) {
        Logger.tag("ReportAbsenceFragment").debug("onClick() called with: item = [" + item + "]");
        // The row goes at once, before any server delete finishes; the view model then decides
        // between a local removal and a server delete.
        pendingAdapter.removeItem(item);

        viewModel.deleteDocument(item, day, classId);
    }

    @Override
    public void onPause() {
        pendingAdapter.clear();
        super.onPause();
    }

    /**
     * called with the result of a permission request.
     *
     * @param requestCode request code
     * @param permissions selected permissions
     * @param grantResults permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.tag("ReportAbsenceFragment").debug("onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]");
        // 100 is the request code used for the storage permission in onOptionSelected.
        if(requestCode == 100){
            PermissionFragment.PermissionResult permissionResult = handlePermissionResult(binding.getRoot(), grantResults, R.string.permission_denied_explanation_external_storage, R.string.permission_denied_open_settings);
            switch (permissionResult){
                case GRANTED: {
                    // After the permission is granted, the picker opens without another tap.
                    openFilePicker();
                    break;
                }
                default:{
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        setToolbarTitle(R.string.title_report_absence);

        // add the adapter listener.
        pendingAdapter.setOnItemClickListener(this);
    }
}
