package app.absence;

import android.net.Uri;
import android.text.Editable;

import androidx.core.content.FileProvider;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import documents.DocumentPicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.subscriber.GridRepository;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.data.model.DocumentoPending;
import pt.fenbevio.grid.ui.ResultState;
import pt.fenbevio.matosinhosport.R;

/**
 * Keeps two collections: selectedUris holds only local files still to upload, and pendingDocuments
 * holds every displayed entry, including documents already on the server.
 */
public class ReportAbsenceViewModel extends ViewModel {

    /**
     * Static field, so each new instance overwrites it for all readers.
     */
    public static String successMessage;
    public ObservableField<String> absenceText;
    /**
     * Being a set, a uri picked twice is uploaded only once.
     */
    private HashSet<Uri> selectedUris;
    /**
     * list of documents in pending.
     */
    MutableLiveData<List<DocumentoPending>> pendingDocuments = new MutableLiveData<>();
    /**
     * state of the view model.
     */
    public MutableLiveData<ResultState> state;
    /**
     * instance to grid repo, not lifecycle awared.
     */
    private GridRepository repository;
    /**
     * disposables of the pending requests, cleared with the view model.
     */
    private CompositeDisposable disposables;

    /**
     * default constructor.
     */
    public ReportAbsenceViewModel(){
        this.absenceText = new ObservableField<>();
        this.selectedUris = new HashSet<>();
        this.repository = GridRepository.getInstance();
        this.disposables = new CompositeDisposable();
        this.state = new MutableLiveData<>();
        successMessage = App.getInstance().getString(R.string.add_absence_success);
        // Starts in success so the screen does not begin in a loading or error state.
        state.setValue(ResultState.success);
    }

    /**
     * when all files are uploaded, update the state.
     * @param response
     */
    private void onSubmitSuccess(BaseResponse response){
        state.postValue(ResultState.successSubmit);
    }


    /**
     * when the submit button is clicked, the update state to uploading
     * and the submit button should be loading.
     * @param disposable
     */
    private void onSubmitLoading(Disposable disposable){
        state.postValue(ResultState.running);
    }

    /**
     * on submit request failed, update the state.
     * @param error
     */
    private void onSubmitError(Throwable error){
        state.postValue(ResultState.fromException(error));
    }

    /**
     * on delete success, remove pending document with the corresponding id from the
     * document list.
     * @param item the deleted document.
     * @param response for now we are not using this response data.
     */
    private void removePendingDocument(DocumentoPending item, BaseResponse response){
        List<DocumentoPending> pending;
        if(pendingDocuments.getValue() != null){
            pending = pendingDocuments.getValue();
        }else {
            pending = new ArrayList<>();
        }
        pending.remove(item);
        pendingDocuments.postValue(pending);
    }

    /**
     * method called from the UI when the remove documento button was clicked.
     * @param item the item to be removed from the document list.
     * @param day the related day to send the documents to.
     * @param classId the related class id.
     */
    public void deleteDocument(DocumentoPending item, String day, String classId){
        // check if remove is from the list of pendings.
        if(!item.isUploaded()){
            removeUri(item);
            removePendingDocument(item, null);
        }else {
            // delete from the server.
            Disposable deleteDisposable = this.repository.sendClassReport(day,
                    classId, item.getDocumento().getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> removePendingDocument(item, response),
                            error -> {
                                logError(error);
                                // The row, gone from the screen at the tap, shows again.
                                pendingDocuments.postValue(pendingDocuments.getValue());
                            });
            // Tracked so the request is cancelled when the view model is cleared.
            this.disposables.add(deleteDisposable);
        }
    }

    /**
     * method called from the UI the submit button was clicked.
     * @param text the message to be sent to the backend.
     * @param day the day to send the docs to.
     * @param classId the class db id to send the docs to.
     */
    public void submitAbsence(Editable text, String day, String classId) {
        // set the UI as loading.
        // start uploading all the files.
        Disposable uploadFilesDisposable = this.repository.uploadFiles(day, classId, text.toString(), new ArrayList<>(this.selectedUris))
                .doOnSubscribe(this::onSubmitLoading)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSubmitSuccess,
                        this::onSubmitError);
        this.disposables.add(uploadFilesDisposable);
    }

    private static void logError(Throwable error){

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // cancel all pending requests.
        this.disposables.clear();
    }

    /**
     * add already sent documentos to the current list of documents.
     * @param absenceDocs the absence docs to be loaded to the view.
     */
    public void addDocuments(List<Documento> absenceDocs) {
        // Appends to the current list, so calling it twice adds the same documents twice;
        // absenceDocs must not be null.
        List<DocumentoPending> pendingList;
        if(pendingDocuments.getValue() != null){
            pendingList = pendingDocuments.getValue();
        }else {
            pendingList = new ArrayList<>();
        }
        for (Documento documento : absenceDocs) {
            pendingList.add(new DocumentoPending(documento));
        }
        pendingDocuments.postValue(pendingList);
    }

    /**
     * called when all request for a uri finished.
     * @param uri the document uri.
     */
    private void addPendingDocument(Uri uri){
        DocumentoPending pending = new DocumentoPending(uri);
        List<DocumentoPending> pendingDocuments;
        if(this.pendingDocuments.getValue() != null){
            pendingDocuments = this.pendingDocuments.getValue();
        }else {
            pendingDocuments = new ArrayList<>();
        }
        pendingDocuments.add(pending);
        this.pendingDocuments.postValue(pendingDocuments);

    }

    /**
     * called when all request for a uri finished.
     * @param uri the document uri.
     * @param thumbUri the thumbnail uri.
     */
    private void addPendingDocumentWithThumb(Uri uri, Uri thumbUri){
        DocumentoPending pending = new DocumentoPending(uri, thumbUri);
        List<DocumentoPending> pendingDocuments;
        if(this.pendingDocuments.getValue() != null){
            pendingDocuments = this.pendingDocuments.getValue();
        }else {
            pendingDocuments = new ArrayList<>();
        }
        pendingDocuments.add(pending);
        this.pendingDocuments.postValue(pendingDocuments);
    }


    /**
     * remove uri from the docs.
     * @param pending the uri to be removed.
     */
    private void removeUri(DocumentoPending pending) {
        // Matches on the file uri; if nothing matches, the set is unchanged.
        Uri removeUri = null;
        for(Uri uri : selectedUris){
            if(uri.equals(pending.getFileUri())){
                removeUri = uri;
                break;
            }
        }
        if(removeUri != null){
            selectedUris.remove(removeUri);
        }
    }

    /**
     * called when a photo was taken with the camera.
     * @param photoFile the photo file.
     */
    public void addCameraPhoto(File photoFile){
        // create an uri from the real file.
        Uri fileUri = FileProvider.getUriForFile(App.getInstance(), "pt.fenbevio.matosinhosport.provider", photoFile);
        // add the selected uri for later read and send to the backend.
        selectedUris.add(fileUri);

        DocumentPicker picker = new DocumentPicker();
        picker.loadFile(photoFile, fileUri, new DocumentPicker.PickListener() {
            @Override
            public void onPicked(Uri uri) {
                addPendingDocument(uri);
            }

            @Override
            public void onPickedWithThumb(Uri uri, Uri thumbUri) {
                addPendingDocumentWithThumb(uri, thumbUri);
            }
        });
    }

    /**
     * called when files were selected in the gallery or documents.
     * @param uris the document file uris.
     */
    public void addPickedUris(List<Uri> uris){
        // add the selected uri for later read and send to the backend.
        selectedUris.addAll(uris);
        // for each piece of data we add a pending state.
        for(Uri u : uris){
            DocumentPicker picker = new DocumentPicker();
            picker.loadUri(u, new DocumentPicker.PickListener() {
                @Override
                public void onPicked(Uri uri) {
                    addPendingDocument(uri);
                }

                @Override
                public void onPickedWithThumb(Uri uri, Uri thumbUri) {
                    addPendingDocumentWithThumb(uri, thumbUri);
                }
            });
        }
    }
}
