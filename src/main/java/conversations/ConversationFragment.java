/*
 * Shows one conversation's messages in a list and sends replies, both through GridRepository
 * requests that answer with the whole message list. load runs each request on the io scheduler and
 * delivers the result on the main thread. It passes the list to show or the error to showError,
 * and each of these sets the screen state. The thread id travels as a string argument and is
 * parsed to an int for every request. The fragment passes itself to
 * NotificationsManager.updateChatListener on resume and on pause, and a matching push to
 * onConversationLoaded reloads the messages.
 */
package conversations;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.List;

import app.callbacks.ConversationCallback;
import app.manager.NotificationsManager;
import app.subscriber.GridRepository;
import base.BaseFragment;
import errors.AppError;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import pt.fenbevio.grid.data.model.messages.Conversation;
import pt.fenbevio.matosinhosport.R;

/**
 * The messages of one conversation, which the server then counts as read, so the chat count
 * is fetched again; a reply is sent with sendReply. A chat push of this
 * conversation reloads it.
 */
public class ConversationFragment extends BaseFragment implements ConversationCallback {
    /**
     * Formats each message row: the sender and a relative time such as "5 minutes ago" built from
     * the message timestamp, then the body and the sender's icon.
     */
    private final ConversationRowAdapter<Conversation> adapter = new ConversationRowAdapter<Conversation>() {
        @Override
        String title(Conversation item) {
            return item.getSender() + " · " + DateUtils.getRelativeTimeSpanString(item.getTimestamp());
        }

        @Override
        String text(Conversation item) {
            return item.getBody();
        }

        @Override
        String icon(Conversation item) {
            return item.getIcon();
        }
    };
    private EditText replyText;

    /**
     * Stores the id as a string under "thread_id". It must parse as an int, because threadId reads
     * it back with Integer.parseInt.
     */
    public static ConversationFragment newInstance(String threadId) {
        Bundle args = new Bundle();
        args.putString("thread_id", threadId);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int threadId() {
        // Throws if the arguments are missing or the id is not a number. It is parsed again on
        // every call rather than cached.
        return Integer.parseInt(requireArguments().getString("thread_id"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conversation, container, false);
        setContentViews(setupRecyclerView(root, R.id.conversation_messages, adapter));
        replyText = root.findViewById(R.id.conversation_reply);
        root.findViewById(R.id.conversation_send).setOnClickListener(v -> send());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, so returning to this fragment with a new view
        // fetches the messages again.
        load(GridRepository.getInstance().getConversation(threadId()));
    }

    private void send() {
        // The text is trimmed, so a reply made only of spaces is never sent.
        String text = replyText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // The field is cleared before the request starts, so the typed text is gone even if
            // sending fails.
            replyText.setText("");
            // sendReply answers with the conversation's message list, which replaces the shown
            // list exactly as a reload does.
            load(GridRepository.getInstance().sendReply(threadId(), text));
        }
    }

    private void load(Single<List<Conversation>> request) {
        // Every request passes through here with state 1: the first load, a reply, and a reload
        // caused by a push.
        setState(1);
        request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, this::showError);
    }

    /** Requests are not disposed (an interrupted call would fail outside the flow): an answer after the view went is dropped. */
    private void show(List<Conversation> messages) {
        if (getView() == null) return;
        adapter.setItems(messages);
        // An empty list gives state 3 and any message gives state 5. The toolbar title is taken
        // from the first message only when one exists.
        setState(messages.isEmpty() ? 3 : 5);
        if (!messages.isEmpty()) setToolbarTitle(messages.get(0).getTitle());
        // Runs after every successful load or reply, never after an error.
        NotificationsManager.getInstance().refreshChatCount();
    }

    private void showError(Throwable error) {
        if (getView() == null) return;
        // An AppError flagged as a network error gives state 2. Any other throwable, including an
        // AppError that is not a network error, gives state 4.
        setState(error instanceof AppError && ((AppError) error).isNetworkError() ? 2 : 4);
    }

    @Override
    public void onConversationLoaded(Conversation conversation) {
        // The push carries the thread id as a string, so the int id is turned into a string to
        // compare. Pushes for other conversations are ignored.
        if (String.valueOf(threadId()).equals(conversation.getThreadId())) {
            load(GridRepository.getInstance().getConversation(threadId()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        // Pairs with the call that passes 2 in onPause, so the fragment is handed over as the chat
        // callback only between resume and pause.
        NotificationsManager.getInstance().updateChatListener(1, this);
    }

    @Override
    public void onPause() {
        NotificationsManager.getInstance().updateChatListener(2, this);
        super.onPause();
    }
}
