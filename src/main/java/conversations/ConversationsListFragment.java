/*
 * Lists the member's conversations and opens one in a ConversationFragment added into the
 * container. The list is fetched from GridRepository on every resume and on every chat push passed
 * to onConversationLoaded, and the result reaches show or showError on the main thread. The item
 * click listener and the NotificationsManager callback are set in onResume and taken away in
 * onPause, so neither acts while the fragment is paused. A thread id argument opens that
 * conversation once, on first creation.
 */
package conversations;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import app.callbacks.ConversationCallback;
import app.manager.NotificationsManager;
import app.subscriber.GridRepository;
import base.BaseAdapter;
import base.BaseFragment;
import errors.AppError;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import pt.fenbevio.grid.data.model.messages.Conversation;
import pt.fenbevio.grid.data.model.messages.ConversationsList;
import pt.fenbevio.matosinhosport.R;
import util.ArgumentUtils;

/**
 * The member's conversations; one opens its messages. A given thread id (a tapped chat push)
 * opens that conversation at once. A chat push refreshes the list.
 */
public class ConversationsListFragment extends BaseFragment implements BaseAdapter.OnItemClickListener<ConversationsList>,
        ConversationCallback {
    /**
     * The row title is the conversation title. The text is the last message's body, or an empty
     * string when there is no last message.
     */
    private final ConversationRowAdapter<ConversationsList> adapter = new ConversationRowAdapter<ConversationsList>() {
        @Override
        String title(ConversationsList item) {
            return item.getTitle();
        }

        @Override
        String text(ConversationsList item) {
            Conversation last = item.getLastMessage();
            return last == null ? "" : last.getBody();
        }

        @Override
        String icon(ConversationsList item) {
            return item.getIcon();
        }
    };

    /** @param threadId the conversation to open at once, or null for the list alone. */
    public static ConversationsListFragment newInstance(String threadId) {
        // A null thread id is stored as it is; onViewCreated treats null and empty in the same
        // way.
        Bundle args = new Bundle();
        args.putString("thread_id", threadId);
        ConversationsListFragment fragment = new ConversationsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conversations, container, false);
        setContentViews(setupRecyclerView(root, R.id.conversations_list, adapter));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the id with a null default, so missing arguments or a missing key do not throw.
        String threadId = ArgumentUtils.getString(getArguments(), "thread_id", null);
        // The conversation is not opened when the fragment is restored from saved state, nor when
        // the id is null or empty.
        if (savedInstanceState == null && !TextUtils.isEmpty(threadId)) {
            // Opened once: the argument is dropped so that coming back shows the list.
            requireArguments().remove("thread_id");
            open(threadId);
        }
    }

    private void load() {
        // Uses the same state 1 that ConversationFragment uses before each fetch.
        setState(1);
        GridRepository.getInstance().getConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, this::showError);
    }

    /** Requests are not disposed (an interrupted call would fail outside the flow): an answer after the view went is dropped. */
    private void show(List<ConversationsList> conversations) {
        if (getView() == null) return;
        adapter.setItems(conversations);
        // The items are set even when the list is empty, so an empty answer clears the old rows.
        // The state is then 3 for an empty list and 5 otherwise.
        setState(conversations.isEmpty() ? 3 : 5);
    }

    private void showError(Throwable error) {
        if (getView() == null) return;
        // An AppError flagged as a network error gives state 2, and any other error gives state 4.
        // The adapter keeps whatever rows it last showed.
        setState(error instanceof AppError && ((AppError) error).isNetworkError() ? 2 : 4);
    }

    private void open(String threadId) {
        // Every open goes through here with the same container and tag, whether it comes from a
        // row click or from the argument.
        addFragment(ConversationFragment.newInstance(threadId), R.id.container, "ConversationFragment", true);
    }

    @Override
    public void onItemClick(ConversationsList item) {
        // Passes the row's thread id as the string argument; ConversationFragment later parses it
        // as an int.
        open(item.getThreadId());
    }

    @Override
    public void onConversationLoaded(Conversation conversation) {
        // Reloads the whole list on a push for any conversation, whichever thread it belongs to.
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back button and title are reset on each resume, because the opened conversation sets
        // up the toolbar and its own title while it is shown.
        hideBackButton();
        setToolbarTitle(R.string.title_conversations);
        // Loaded on each return, so a thread read or answered above shows as it is now.
        load();
        // The listener is set here and cleared in onPause, so a tap never opens a conversation
        // while the fragment is paused.
        adapter.setOnItemClickListener(this);
        NotificationsManager.getInstance().updateChatListener(1, this);
    }

    @Override
    public void onPause() {
        NotificationsManager.getInstance().updateChatListener(2, this);
        adapter.clearListener();
        super.onPause();
    }
}
