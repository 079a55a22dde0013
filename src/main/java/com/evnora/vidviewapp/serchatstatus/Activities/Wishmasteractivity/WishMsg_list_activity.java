/*
 * Lists the messages for one content id and returns the chosen text to the calling activity.
 * onCreate reads the id extra. When a network is up and SharedState.dataLoaded is set, it keeps
 * the SharedState.cardItems records whose id matches and whose type is "msg", wraps each one's
 * content in a Message and shows them in the list. Tapping an entry finishes the activity with
 * result code 101 and the text under "seltext".
 */
package com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.data.CardData;
import com.evnora.vidviewapp.serchatstatus.data.Message;
import com.evnora.vidviewapp.serchatstatus.pager.MessageAdapter;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;

import java.util.ArrayList;

public class WishMsg_list_activity extends AppCompatActivity {

    /**
     * Holds the SharedState.cardItems reference once the online branch runs.
     */
    public ArrayList<CardData> messages = new ArrayList<>();
    public ListView listView;
    public String contentId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new ExitAdHelper(this).showAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wishactivity_msg_list_activity);

        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExitAdHelper(WishMsg_list_activity.this).showAd();
                finish();
            }
        });

        listView = findViewById(R.id.lv);
        contentId = getIntent().getExtras().getString("id");
        getIntent().getExtras().getString("cid");

        // Entries load only when online and SharedState.dataLoaded is set; otherwise the list stays
        // empty and only a toast is shown.
        if (isNetworkAvailable(this) && SharedState.dataLoaded) {
            messages = SharedState.cardItems;
            ArrayList<Message> messageItems = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                // Uses the same match rule as the pager screen; for example, contentId "4" keeps
                // (4, msg) and drops (4, img) and (5, msg).
                if (messages.get(i).getId().equals(contentId) &&
                        messages.get(i).getType().equals("msg")) {
                    Message message = new Message();
                    message.setText(messages.get(i).getContent());
                    messageItems.add(message);
                }
            }
            // messageItems goes to the adapter and is also read by the click listener, so a list
            // position picks the same item in both.
            listView.setAdapter(new MessageAdapter(messageItems, WishMsg_list_activity.this));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(WishMsg_list_activity.this, Wallpaper_activity.class);
                    intent.putExtra("seltext", messageItems.get(position).getText());
                    // The caller receives result code 101 with the tapped text under "seltext" and
                    // must check for 101 to read it.
                    setResult(101, intent);
                    finish();
                }
            });
        } else {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when there is an active, connected network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
