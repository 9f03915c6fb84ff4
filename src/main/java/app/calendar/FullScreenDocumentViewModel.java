/*
 * Holds a document screen's load state. downloadPdf fetches a PDF off the main thread and sets
 * status to running, then to success or the error. On success it also emits (1, Uri) on
 * downloadedPdf. updateAvailability turns the current status and the file type into the two button
 * flags.
 */
package app.calendar;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import constants.AppConstants;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import download.PdfDownloader;
import logging.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.util.Pair;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import pt.fenbevio.grid.ui.ResultState;

public class FullScreenDocumentViewModel extends ViewModel {

  /**
   * A PublishSubject keeps no value, so only subscribers present at the moment of emission receive
   * it.
   */
  public final PublishSubject<Pair<Integer, Uri>> downloadedPdf = PublishSubject.create();
  private CompositeDisposable disposables = new CompositeDisposable();
  public MutableLiveData<Boolean> canOpenPdf = new MutableLiveData<>();
  public MutableLiveData<Boolean> canDownloadPdf = new MutableLiveData<>();
  public MutableLiveData<ResultState> status = new MutableLiveData<>();

  private void onPdfDownloaded(Uri uri) {
    // Status is posted before the Uri is emitted, and posted values reach observers later, on the
    // main thread.
    status.postValue(ResultState.success);
    Logger.tag("FullScreenDocumentVM").d("downloadPDF() on complete");
    downloadedPdf.onNext(new Pair<>(1, uri));
  }

  private void onPdfDownloadError(Throwable throwable) {
    status.postValue(ResultState.fromError(throwable));
    Logger.tag("FullScreenDocumentVM").d("downloadPDF() on error = [" + throwable + "]");
  }

  @Override
  protected void onCleared() {
    disposables.clear();
    super.onCleared();
  }

  public void updateAvailability(String fileType) {
    // This needs status to hold a value; both flags are false unless the status is SUCCESS,
    // whatever the file type.
    canDownloadPdf.postValue(status.getValue().getStatus() == ResultState.Status.SUCCESS
        && AppConstants.FileChecks.isDownloadable(fileType));
    canOpenPdf.postValue(status.getValue().getStatus() == ResultState.Status.SUCCESS
        && AppConstants.FileChecks.isOpenable(fileType));
  }

  public MutableLiveData<ResultState> getStatus() {
    return status;
  }

  public void setStatus(ResultState status) {
    this.status.postValue(status);
  }

  public void downloadPdf(String link) {
    Logger.tag("FullScreenDocumentVM").d("downloadPDF() called with: link = [" + link + "]");
    setStatus(ResultState.running);
    Disposable downloadPdfDisposable =
        new PdfDownloader().download(link).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPdfDownloaded, this::onPdfDownloadError);
    // The disposable is kept so onCleared cancels a download that is still running when the view
    // model goes.
    disposables.add(downloadPdfDisposable);
  }
}
