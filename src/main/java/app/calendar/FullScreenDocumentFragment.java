/*
 * Shows one document full screen from a link and a file type passed as arguments. Images load
 * straight into an image view through Picasso. PDFs are first fetched by
 * FullScreenDocumentViewModel, whose result subject hands back a Uri for the PDF view. Both paths
 * report through the view model's status LiveData, whose observer updates the open and download
 * availability and shows the failed state. The open and download buttons hand the same link to
 * another app or to the system download manager.
 */
package app.calendar;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.squareup.picasso.Picasso;

import databinding.FullScreenDocumentBinding;
import io.reactivex.disposables.CompositeDisposable;
import com.squareup.picasso.Callback;
import logging.Logger;
import android.util.Pair;
import base.BaseFragment;
import util.ArgumentUtils;
import util.ConnectionUtils;
import util.ThumbUriHelper;

import pt.fenbevio.grid.ui.ResultState;
import pt.fenbevio.matosinhosport.R;

public class FullScreenDocumentFragment extends BaseFragment {

  private FullScreenDocumentViewModel viewModel;
  private String fileUrl;
  private String fileType;

  private final CompositeDisposable disposables = new CompositeDisposable();

  /**
   * onCreate reads these arguments back under the same keys, with empty text when one is absent.
   */
  public static FullScreenDocumentFragment newInstance(String link, String type) {
    Bundle args = new Bundle();
    args.putString("link", link);
    args.putString("type", type);
    FullScreenDocumentFragment fragment = new FullScreenDocumentFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new ViewModelProvider(this).get(FullScreenDocumentViewModel.class);
    fileUrl = ArgumentUtils.getString(getArguments(), "link", "");
    fileType = ArgumentUtils.getString(getArguments(), "type", "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    FullScreenDocumentBinding binding = FullScreenDocumentBinding
        .inflate(inflater, container, false);
    binding.setLifecycleOwner(getViewLifecycleOwner());
    binding.setViewModel(viewModel);
    binding.openButton.setOnClickListener(v -> openDocument(v));
    binding.downloadButton.setOnClickListener(v -> downloadDocument(v));
    Logger.tag("FullScreenDocumentFrag")
        .d("onCreateView() called with: type = [" + fileType + "]");
    // Lowercasing lets "PDF" or "Jpg" match. Any other type, including an empty one, loads nothing
    // and leaves status unset, so onStatusChanged never runs.
    switch (fileType.toLowerCase()) {
      case "jpg":
      case "png":
        loadImage(binding.getRoot().findViewById(R.id.photo_view), fileUrl);
        break;
      case "pdf":
        // The subscription is in place before the download starts, so the result event has a
        // listener. It is cleared with this view (onDestroyView), so only the current view loads.
        disposables.add(viewModel.downloadedPdf.subscribe(result -> onPdfResult(binding, result)));
        viewModel.downloadPdf(fileUrl);
        break;
    }

    viewModel.getStatus().observe(getViewLifecycleOwner(), resultState -> onStatusChanged(resultState));

    return binding.getRoot();
  }

  private void onPdfResult(FullScreenDocumentBinding binding, Pair<Integer, Uri> result) {
    // Only the success code 1 that the view model emits leads to loading; failures arrive through
    // status instead.
    if (result.first != null && result.first == 1)
      loadPdf(binding.pdfView, result.second);
  }

  private void onStatusChanged(ResultState resultState) {
    // This runs on every status change, so the buttons' availability follows running, success and
    // failure alike.
    viewModel.updateAvailability(fileType);
    // A document that cannot be had says so, in the layout's view_state.
    if (resultState.getStatus() == ResultState.Status.FAILED) setState(ConnectionUtils.isOffline() ? 2 : 3);
  }


  /** Opens the document's link in another app that shows its type. */
  private void openDocument(View view) {
    // The MIME type comes from the file extension and is null when Android knows no mapping for
    // it.
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .setDataAndType(ThumbUriHelper.buildUri(fileUrl), mimeType());
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      showErrorMessage(view, getString(R.string.document_no_app));
    }
  }

  /** Saves the document in the device's downloads, through the system's download manager. */
  private void downloadDocument(View view) {
    Uri uri = ThumbUriHelper.buildUri(fileUrl);
    // The name depends only on the link and the type. For example, a link whose hashCode is -12345
    // with type "PDF" gives documento_12345.pdf, so downloading one link twice reuses the name.
    String name = "documento_" + Math.abs(fileUrl.hashCode()) + "." + fileType.toLowerCase();
    DownloadManager.Request request = new DownloadManager.Request(uri)
        .setMimeType(mimeType())
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
    ((DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    // This is shown once the request is queued, before the download itself finishes; the system
    // notification reports completion.
    showSuccessMessage(view, getString(R.string.document_download_started));
  }

  private String mimeType() {
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.toLowerCase());
  }

  @Override
  public void onDestroyView() {
    // The set is cleared rather than disposed, so it can take the subscription of the next view
    // this fragment creates.
    disposables.clear();
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    setupToolbar();
    setToolbarTitle(R.string.title_fullscreen_doc);
  }

  private void loadImage(ImageView imageView, String link) {
    Logger.tag("FullScreenDocumentFrag")
        .d("loadImage() called with: imageView = [" + imageView + "], link = [" + link + "]");
    // Status goes to running first; the Picasso callback then replaces it with success or the
    // error, and onStatusChanged acts on either.
    viewModel.setStatus(ResultState.running);
    Uri thumbUri = ThumbUriHelper.buildUri(link);
    Callback picassoCallback = new Callback() {
      @Override
      public void onSuccess() {
        Logger.tag("FullScreenDocumentFrag").d("onSuccess() called");
        viewModel.setStatus(ResultState.success);
      }

      @Override
      public void onError(Exception e) {
        Logger.tag("FullScreenDocumentFrag").d("onError() called with: e = [" + e + "]");
        viewModel.setStatus(ResultState.fromError(e));
      }
    };

    Picasso.get().load(thumbUri)
        .into(imageView, picassoCallback);
  }

  private void loadPdf(PDFView pdfView, Uri link) {
    Logger.tag("FullScreenDocumentFrag")
        .d("loadPdf() called with: pdfView = [" + pdfView + "], link = [" + link + "]");

    // The Uri is the one the view model's download produced; swipeHorizontal(false) lays the pages
    // out vertically.
    pdfView.fromUri(link)
        .enableSwipe(true)
        .swipeHorizontal(false)
        .enableDoubletap(true)
        .enableAntialiasing(true)
        .spacing(5)
        .load();
  }
}
