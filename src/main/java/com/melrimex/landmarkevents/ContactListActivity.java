/*
 * Shows the contacts for the current event as a scrolling list, with a side index of first
 * letters, a search dialog, a view of received chat messages and a toggle that turns the user's
 * chat on or off on the server. Theme, images, labels and the data directory all come from the
 * "releaseInfo" preferences. onCreate builds the screen, loads the model for the intent's search
 * string, builds the letter map from a separate database query and then binds the adapter. Each
 * later search, messages view or back step replaces the model and calls setAdapter again, which
 * also redraws the side index from the stored letter map. Tapping a row or its chat bubble opens a
 * dialog to start a chat, open a meeting-booking page or show a profile, and the toggle's requests
 * run on AsyncTasks.
 */
package com.melrimex.landmarkevents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is itself the click listener for every letter in the side index, which is why it
 * implements View.OnClickListener.
 */
public class ContactListActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "ContactListActivity";
    private RecyclerView contactsRecyclerView;
    private ContactAdapter mAdapter;
    /**
     * Rows from getChatContacts, filled once in loadIndex; onClick scans column 2 of these rows to
     * find where to scroll for a tapped letter.
     */
    private String[][] checklist;
    private ToggleButton chatToggle;
    /**
     * Assigned in displayIndex, so it stays null until setAdapter has run once; the search,
     * messages and back handlers all rely on that first call having happened in onCreate.
     */
    LinearLayout indexLayout;
    SharedPreferences settings;
    /**
     * Maps each first letter to the first row that starts with it; LinkedHashMap keeps letters in
     * the order they first appear among the rows.
     */
    Map<String, Integer> mapIndex;
    EditText input;
    /**
     * Current filter passed to ContactModel.get: an empty string means the full list,
     * "ShowOfflineMessages" selects the messages view, and any other text is a search term.
     */
    String searchString;
    ContactModel model;
    TextView header, authorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate because setTheme only affects views inflated
        // after it, so the stored theme must be applied before setContentView.
        settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
        setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        header = (TextView) findViewById(R.id.HeadingLabel);
        header.setText("Delegate List");
        header.setTextSize(20);
        // Screens wider than 1100 pixels get the larger font; the same threshold is used for the
        // intro text and the index letters.
        if (dm.widthPixels > 1100) {
            header.setTextSize(30);
        }

        authorInfo = (TextView) findViewById(R.id.infoTextOne);
        authorInfo.setText("Below is a list of conference attendees. If you wish to send them a message via chat, request a meeting with them, or view their contact details, you can select these options by clicking on an attendee in the list. You can also search attendees by name, job title or company by selecting ‘Search’ at the bottom right.");
        authorInfo.setTextSize(12);
        if (dm.widthPixels > 1100) {
            authorInfo.setTextSize(16);
        }

        chatToggle = (ToggleButton) findViewById(R.id.delete);
        // The toggle starts checked only when "chatAdd" is exactly "yes"; a missing key falls back
        // to "no" and leaves it unchecked.
        if (settings.getString("chatAdd", "no").equals("yes")) {
            chatToggle.setChecked(true);
        } else {
            chatToggle.setChecked(false);
        }
        chatToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The choice is driven by the stored preference, not the toggle's own state, and
                // commit writes synchronously so the next tap reads the new value; the preference
                // flips as soon as the request is started, whatever the server later answers.
                if (settings.getString("chatAdd", "no").equals("yes")) {
                    removeChat();
                    chatToggle.setChecked(false);
                    SharedPreferences.Editor prefEditor = settings.edit();
                    prefEditor.putString("chatAdd", "no");
                    prefEditor.commit();
                } else {
                    registerChat();
                    chatToggle.setChecked(true);
                    SharedPreferences.Editor prefEditor = settings.edit();
                    prefEditor.putString("chatAdd", "yes");
                    prefEditor.commit();
                }
            }
        });

        ImageButton logoButton = (ImageButton) findViewById(R.id.logo);
        // Image file names are appended to dataPath with no separator added, so the stored path
        // must already end where the file name begins.
        logoButton.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "topBarHome.png"));
        // Scales the logo to the full screen width while keeping its aspect ratio: a 1080-pixel
        // screen and a 540x120 image give a factor of 2.0, so the button becomes 1080x240.
        float heightFactor = (float) dm.widthPixels / logoButton.getDrawable().getIntrinsicWidth();
        logoButton.getLayoutParams().width = dm.widthPixels;
        logoButton.getLayoutParams().height = (int) (logoButton.getDrawable().getIntrinsicHeight() * heightFactor);
        logoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ContactListActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the current task, so MainActivity
                // becomes the only activity and pressing back there does not return to this list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        });

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "bottomNavBarAlpha.png"));
        // The bottom bar takes 6% of the screen height: 1920 pixels gives 115.2, which the cast
        // truncates to 115.
        rl.getLayoutParams().height = (int) (dm.heightPixels * 0.06);

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "back.png"));
        // Bottom buttons take fixed shares of the screen width: on 1080 pixels, back and search
        // get 216 each and the messages button gets 324.
        backButton.getLayoutParams().width = (int) (dm.widthPixels * 0.2);
        backButton.setText(settings.getString("Back", "Back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routed through onBackPressed so that a search or messages view is cleared first
                // instead of closing the screen at once.
                onBackPressed();
            }
        });

        Button messageButton = (Button) findViewById(R.id.viewAllMessages);
        messageButton.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "long.png"));
        messageButton.getLayoutParams().width = (int) (dm.widthPixels * 0.3);
        messageButton.setText(settings.getString("AllMessages", "All Messages"));
        messageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The special search string makes the model load the messages view; the index is
                // hidden after setAdapter because setAdapter calls displayIndex, which makes it
                // visible again.
                searchString = "ShowOfflineMessages";
                model = ContactModel.get(getBaseContext(), searchString);
                setAdapter();
                header.setText("Your Chat Messages");
                authorInfo.setText("You received the following messages:");
                indexLayout.setVisibility(View.GONE);
            }

        });

        Button SearchButton = (Button) findViewById(R.id.searchButton);
        SearchButton.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "mid.png"));
        SearchButton.getLayoutParams().width = (int) (dm.widthPixels * 0.2);
        SearchButton.setText(settings.getString("Search", "Search"));
        SearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ContactListActivity.this);
                alert.setTitle("Search Delegate List");
                alert.setIcon(R.drawable.icon);
                alert.setMessage("Search for name or company");
                // Kept in a field so the positive-button callback, which runs later, can read the
                // text typed into this dialog.
                input = new EditText(ContactListActivity.this);
                input.setSingleLine();
                alert.setView(input);
                alert.setPositiveButton("Search", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text is used as typed; an empty search leaves searchString with
                        // length 0, so a later back press closes the screen instead of restoring
                        // the full list.
                        searchString = input.getText().toString();
                        model = ContactModel.get(getBaseContext(), searchString);
                        header.setText("Delegate listing search");
                        authorInfo.setText("These are your results for :" + searchString);
                        setAdapter();
                        indexLayout.setVisibility(View.GONE);
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // No action is needed here because the dialog closes by itself when any of its
                    // buttons is clicked.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                alert.show();
            }

        });

        contactsRecyclerView = (RecyclerView) findViewById(R.id.contact_list_recycler_view);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // getStringExtra gives null when the launching intent carries no "searchString" extra.
        searchString = getIntent().getStringExtra("searchString");
        model = ContactModel.get(getBaseContext(), searchString);
        // loadIndex must run before setAdapter, because setAdapter calls displayIndex, which reads
        // mapIndex and would find it null.
        loadIndex();
        setAdapter();
    }

    public void loadIndex(){
        // The query uses the search string current at that moment and the stored eventID,
        // defaulting to 1.
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
        db.openDataBase();
        checklist = db.getChatContacts(searchString, settings.getInt("eventID", 1));
        db.close();
        // Only the upper-cased column 2 of each row is kept for the letter map; since this runs
        // only from onCreate, later searches do not rebuild the map.
        String nameList[] = new String[checklist.length];
        for (int r = 0; r < checklist.length; r++) {
            nameList[r] = checklist[r][2].toUpperCase();

        }
        getIndexList(nameList);
        db.close();
    }

    public void setAdapter() {
        // A new adapter is built for each model change rather than updating the old list, so the
        // RecyclerView always shows the model's current contacts.
        List<Contact> contacts = model.getContacts();
        mAdapter = new ContactAdapter(contacts);
        contactsRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Redrawing the index here is what makes it visible again after any model change.
        displayIndex();
    }

    private void getIndexList(String[] names) {

        // Worked example: names ADAMS, ALLEN, BAKER give A→0 and B→2, because the null check keeps
        // only the first row for each letter.
        mapIndex = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // Takes the first character of the upper-cased name as its index letter.
            String index = name.substring(0, 1);
            if (mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
    }

    private void displayIndex() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Letters come out in the map's insertion order, which is the order of the database rows.
        List<String> indexList = new ArrayList<String>(mapIndex.keySet());
        indexLayout = (LinearLayout) findViewById(R.id.side_index);
        indexLayout.setVisibility(View.VISIBLE);
        // Clearing old letters first keeps repeated calls from setAdapter from stacking duplicate
        // letter views.
        indexLayout.removeAllViews();
        for (String index : indexList) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.index, null);
            textView.setText(index);
            float fontsize = 7f;
            if (dm.widthPixels > 1100) {
                fontsize = 8f;
            }
            textView.setTextSize(fontsize);
            // Each letter shares the activity's onClick, which finds the target row again from
            // checklist instead of using the positions stored in mapIndex.
            textView.setOnClickListener(this);
            indexLayout.addView(textView);
        }
    }

    /**
     * Scrolls to the first row whose column-2 value starts with the tapped letter. Row r of checklist must
     * be row r of the adapter for the scroll to land on the right contact.
     */
    public void onClick(View view) {
        // The cast holds because the only views given this listener are the letter TextViews built
        // in displayIndex.
        TextView selectedIndex = (TextView) view;
        // k starts at 0, so a letter with no matching row scrolls to the top of the list.
        int k = 0;
        for (int r = 0; r < checklist.length; r++) {

            // The first character is upper-cased the same way the index letters were built, so
            // every letter shown has at least one row that matches it.
            if (selectedIndex.getText().equals(checklist[r][2].substring(0, 1).toUpperCase())) {
                k = r;
                break;
            }
        }
        contactsRecyclerView.getLayoutManager().scrollToPosition(k);
    }

    public void onBackPressed() {

        // Back works in two steps: with a search or messages view active, the first press restores
        // the full list and the second closes the screen.
        if (searchString.length() > 0) {
            searchString = "";
            model = ContactModel.get(getBaseContext(), searchString);
            setAdapter();
            header.setText("Delegate List");
            authorInfo.setText("Below is a listing of the conference attendees. The chat icon will only appear for delegates who have activated this feature.");
            indexLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Holders are recycled across rows, so mContact changes on every bind, and the click handlers
     * read it at click time to act on the contact currently shown.
     */
    private class ContactHolder extends RecyclerView.ViewHolder {
        private TextView contactTextView;
        private TextView contactTitleView;
        private TextView contactDescriptionView;
        private ImageView contactImageView;
        private RelativeLayout chatBubblerl;
        private ImageView chatBubble;
        private Contact mContact;

        public ContactHolder(View itemView) {
            super(itemView);

            contactTextView = (TextView) itemView.findViewById(R.id.contact_jid);
            contactTitleView = (TextView) itemView.findViewById(R.id.infoText);
            contactDescriptionView = (TextView) itemView.findViewById(R.id.infoDescription);
            contactImageView = (ImageView) itemView.findViewById(R.id.profileImage);
            chatBubblerl = (RelativeLayout) itemView.findViewById(R.id.chatActivatedll);
            chatBubble = (ImageView) itemView.findViewById(R.id.chatActivated);
            // Set once per holder; because the handler reads mContact when tapped, it still
            // follows the contact after the holder is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(ContactListActivity.this);
                    alert.setTitle("Delegate Contact");
                    alert.setIcon(R.drawable.icon);
                    alert.setMessage("Please choose if you like to chat to your choosen delegate or request a meeting or view the contact details.");
                    alert.setPositiveButton("Chat", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A type above 0 is the same condition that shows the chat bubble;
                            // type 0 only shows a toast.
                            if (mContact.getType() > 0) {
                                // The right side is an int, so the user ID is unboxed and the two
                                // are compared by value; the stored "bcID" defaults to 1.
                                if (mContact.getUserID() == settings.getInt("bcID", 1)) {
                                    Toast.makeText(ContactListActivity.this, "You can't chat to yourself.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(ContactListActivity.this, ChatActivity.class);
                                    intent.putExtra("EXTRA_CONTACT_JID", mContact.getJid());
                                    intent.putExtra("EXTRA_CONTACT_TITLE", mContact.getTitle());
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(ContactListActivity.this, "The chat has not yet been activated.", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    // Blocks booking with oneself; otherwise it builds the booking URL from the
                    // CMS base, the contact's user ID, the user's key, the event ID and the event
                    // key.
                    alert.setNeutralButton("Request a meeting", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (mContact.getUserID() == settings.getInt("bcID", 1)) {
                                Toast.makeText(ContactListActivity.this, "You can't request a meeting with yourself.", Toast.LENGTH_SHORT).show();

                            } else {
                                Intent intent = new Intent(ContactListActivity.this, WebDisplayBook.class);
                                intent.putExtra("id", mContact.getUserID().toString());
                                String url = settings.getString("CMS_URL", "") +
                                        "/user/api-booking/" + mContact.getUserID() +
                                        "?userAPIKey=" + settings.getString("bcToken", "none") +
                                        "&eventID=" + settings.getInt("eventID", 1) + "&eventAPIKey=" + settings.getString("eventAPIKey", "none");
                                intent.putExtra("link", url);
                                startActivity(intent);
                            }
                        }
                    });
                    // The profile page is opened with the contact's user ID as pageID and fixed
                    // values for the other extras.
                    alert.setNegativeButton("Profile", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(ContactListActivity.this, PageLayoutFullSpeaker.class);
                            intent.putExtra("parentID", "0");
                            intent.putExtra("pageID", mContact.getUserID().toString());
                            intent.putExtra("userSort", "lastName");
                            intent.putExtra("source", 1);
                            startActivity(intent);
                        }
                    });

                    alert.show();
                }
            });
        }

        public void bindContact(Contact contact) {
            mContact = contact;
            // With a null contact the views are not reset, so a recycled row keeps whatever it
            // showed before.
            if (mContact == null) {
                Log.d(TAG, "Trying to work on a null Contact object ,returning.");
            } else {
                contactTextView.setText(mContact.getJid());
                contactTitleView.setText(mContact.getTitle());
                contactDescriptionView.setText(mContact.getDescription());
                // Strips "/uploads/" from the stored path and loads that file from the data
                // directory only when more than 3 characters remain; "/uploads/ab.jpg" leaves
                // "ab.jpg" (6) and is loaded, while "/uploads/" leaves "" and shows
                // testPerson.png.
                if (mContact.getImage().replace("/uploads/", "").length() > 3) {
                    contactImageView.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "/" + mContact.getImage().replace("/uploads/", "")));
                } else {
                    contactImageView.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "/testPerson.png"));
                }
                if (mContact.getType() == 0) {
                    // INVISIBLE keeps the bubble's space in the layout, so rows without chat keep
                    // the same alignment as rows with it.
                    chatBubblerl.setVisibility(View.INVISIBLE);
                } else {
                    chatBubblerl.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind, and it opens the same dialog as tapping
                    // the row, reading mContact when the bubble is clicked.
                    chatBubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(ContactListActivity.this);
                            alert.setTitle("Delegate Contact");
                            alert.setIcon(R.drawable.icon);
                            alert.setMessage("Please choose if you like to chat to your choosen delegate or request a meeting or view the contact details.");
                            alert.setPositiveButton("Chat", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (mContact.getType() > 0) {
                                        if (mContact.getUserID() == settings.getInt("bcID", 1)) {
                                            Toast.makeText(ContactListActivity.this, "You can't chat to yourself.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Intent intent = new Intent(ContactListActivity.this, ChatActivity.class);
                                            intent.putExtra("EXTRA_CONTACT_JID", mContact.getJid());
                                            intent.putExtra("EXTRA_CONTACT_TITLE", mContact.getTitle());
                                            startActivity(intent);
                                        }
                                    } else {
                                        Toast.makeText(ContactListActivity.this, "The chat has not yet been activated.", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
                            alert.setNeutralButton("Request a meeting", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (mContact.getUserID() == settings.getInt("bcID", 1)) {
                                        Toast.makeText(ContactListActivity.this, "You can't request a meeting with yourself.", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Intent intent = new Intent(ContactListActivity.this, WebDisplayBook.class);
                                        intent.putExtra("id", mContact.getUserID().toString());
                                        String url = settings.getString("CMS_URL", "") +
                                                "/user/api-booking/" + mContact.getUserID() +
                                                "?userAPIKey=" + settings.getString("bcToken", "none") +
                                                "&eventID=" + settings.getInt("eventID", 1) + "&eventAPIKey=" + settings.getString("eventAPIKey", "none");
                                        intent.putExtra("link", url);
                                        startActivity(intent);
                                    }
                                }
                            });
                            alert.setNegativeButton("Profile", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(ContactListActivity.this, PageLayoutFullSpeaker.class);
                                    intent.putExtra("parentID", "0");
                                    intent.putExtra("pageID", mContact.getUserID().toString());
                                    intent.putExtra("userSort", "lastName");
                                    intent.putExtra("source", 1);
                                    startActivity(intent);
                                }
                            });

                            alert.show();
                        }
                    });
                }
            }
        }


    }

    /**
     * Wraps the model's list as given; item count and binding both read that list directly, so it
     * must not change without a new adapter.
     */
    private class ContactAdapter extends RecyclerView.Adapter<ContactHolder> {
        private List<Contact> mContacts;

        public ContactAdapter(List<Contact> contactList) {
            mContacts = contactList;
        }

        @Override
        public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView adds the view itself.
            View view = layoutInflater.inflate(R.layout.list_item_contact, parent, false);
            return new ContactHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactHolder holder, int position) {
            Contact contact = mContacts.get(position);
            holder.bindContact(contact);
        }

        @Override
        public int getItemCount() {
            return mContacts.size();
        }


    }


    private void removeChat() {
        String url = settings.getString("CMS_URL", "none");
        // Starts the background request that switches chat display off for this user on the
        // server.
        new removeChatAsync().execute(url);
    }

    private void registerChat() {
        String url = settings.getString("CMS_URL", "");
        // Starts the background request that switches chat display on for this user on the server.
        new registerChatAsync().execute(url);
    }


    /**
     * Sends a GET to the CMS update path with the user's ID, token and chatDisplay/1, reads the
     * whole response body as text, logs it and returns it; on an I/O error it prints the stack
     * trace and returns null.
     */
    class registerChatAsync extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... aurl) {

            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                // Builds the request URL from the preferences; the user ID here falls back to 0
                // when missing.
                HttpGet httpget = new HttpGet(settings.getString("CMS_URL", "") +
                        "/device/user/update/" +
                        settings.getInt("bcID", 0) + "/" +
                        settings.getString("bcToken", "none") + "/chatDisplay/1");
                HttpResponse response = httpclient.execute(httpget);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = in.readLine()) != null) {
                    // A line separator follows every line read, including the last one.
                    sb.append(line + NL);
                }
                in.close();

                String result = sb.toString();
                Log.v("My Response :: ", result);

                return result;

            } catch (
                    UnsupportedEncodingException e
                    )

            {
                e.printStackTrace();
            }

            catch (
                    IOException e
                    )

            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Nothing is shown to the user after registering; the toggle has already changed state.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Same request as registerChatAsync but with chatDisplay/0; it returns null whether or not the
     * request succeeds.
     */
    class removeChatAsync extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... aurl) {

            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(settings.getString("CMS_URL", "") +
                        "/device/user/update/" +
                        settings.getInt("bcID", 0) + "/" +
                        settings.getString("bcToken", "none") + "/chatDisplay/0");
                HttpResponse response = httpclient.execute(httpget);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = in.readLine()) != null) {
                    sb.append(line + NL);
                }
                in.close();
                String result = sb.toString();
                Log.v("My Response :: ", result);

               return null;

            } catch (
                    UnsupportedEncodingException e
                    ) {
                e.printStackTrace();
            } catch (
                    IOException e
                    ) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread once the background work ends, and shows this message whether
            // or not the request succeeded, since the result is never checked.
            Toast.makeText(ContactListActivity.this, "Your removal request has been submitted", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The logout item stops RoosterConnectionService and closes this screen; the item is still
        // passed on to the superclass afterwards.
        if (item.getItemId() == R.id.rooster_logout) {
            Log.d(TAG, "Initiating the log out process");
            Intent i1 = new Intent(this, RoosterConnectionService.class);
            stopService(i1);

            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
