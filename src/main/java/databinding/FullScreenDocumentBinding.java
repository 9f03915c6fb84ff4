/*
 * Binds the full-screen document layout. The constructor finds the PDF view, the progress bar and
 * the open and download buttons. setViewModel observes three view model streams that show or hide
 * the progress bar and the two buttons. setLifecycleOwner must run before setViewModel, because
 * the observers are tied to the stored owner and stop with it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.github.barteksc.pdfviewer.PDFView;

import app.calendar.FullScreenDocumentViewModel;
import pt.fenbevio.grid.ui.ResultState;
import pt.fenbevio.matosinhosport.R;

/**
 * The full-screen document layout: the PDF view, the image, a progress bar while the status is
 * running, and the open and download buttons, shown as the view model allows them.
 */
public class FullScreenDocumentBinding {

    private final View root;
    public final PDFView pdfView;
    public final View progress;
    public final View openButton;
    public final View downloadButton;
    /**
     * Stays null until setLifecycleOwner is called; setViewModel uses whatever owner is stored at
     * that moment.
     */
    private LifecycleOwner lifecycleOwner;

    private FullScreenDocumentBinding(View root) {
        this.root = root;
        pdfView = root.findViewById(R.id.pdf_view);
        progress = root.findViewById(R.id.document_progress);
        openButton = root.findViewById(R.id.document_open);
        downloadButton = root.findViewById(R.id.document_download);
    }

    public static FullScreenDocumentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FullScreenDocumentBinding(inflater.inflate(R.layout.full_screen_document, parent, attach));
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public void setViewModel(FullScreenDocumentViewModel viewModel) {
        // Only RUNNING shows the progress bar; every other status hides it.
        viewModel.getStatus().observe(lifecycleOwner, state -> progress.setVisibility(
                state.getStatus() == ResultState.Status.RUNNING ? View.VISIBLE : View.GONE));
        // Each button is visible only while its flag is true and gone otherwise, so its space in
        // the layout is freed.
        viewModel.canOpenPdf.observe(lifecycleOwner, can -> openButton.setVisibility(can ? View.VISIBLE : View.GONE));
        viewModel.canDownloadPdf.observe(lifecycleOwner, can -> downloadButton.setVisibility(can ? View.VISIBLE : View.GONE));
    }

    public View getRoot() {
        return root;
    }
}
