/*
 * Generic single-choice list screen. A caller builds the launch Intent with createIntent, which
 * packs the title, item labels, checked index and an optional array of result codes as extras.
 * onCreate reads them back, fills the list through a single-choice ArrayAdapter and checks the
 * given item. A tap sets the result and finishes. A pause that comes neither from a tap nor from
 * Back disconnects the device and brings MainActivity to the front.
 */
package com.meltaza.dashcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ChoiceActivity extends Activity implements AdapterView.OnItemClickListener {
    private TextView titleView = null;
    private Button backButton = null;
    private ListView listView = null;
    private int[] returnCodes = null;
    boolean chosen = false;

    public static Intent createIntent( Activity parent, String title, String[] choiceItems, int checkedItem ) {
        // With no codes, the result is the tapped position itself.
        return createIntent( parent, title, choiceItems, checkedItem, null );
    }

    public static Intent createIntent( Activity parent, String title, String[] choiceItems, int checkedItem, int[] returnCodes ) {
        Intent intent = new Intent( parent, ChoiceActivity.class );
        intent.putExtra( "title", title );
        intent.putExtra( "choiceItems", choiceItems );
        intent.putExtra( "checkedItem", checkedItem );
        // The key "returnCode" must stay the same as the one read with getIntArray in onCreate.
        intent.putExtra( "returnCode", returnCodes );
        return intent;
    }

    protected void checkItem( int position )
    {
        listView.setItemChecked( position, true );
    }

    protected void setListAdapter( ListAdapter adapter )
    {
        listView.setAdapter( adapter );
    }

    protected void setTitleText( String text )
    {
        titleView.setText( text );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choice);

        titleView = findViewById( R.id.title );
        backButton = findViewById( R.id.back );
        listView = findViewById( R.id.list );

        backButton.setOnClickListener( new FinishClickListener( this ) );
        listView.setOnItemClickListener( this );

        // RESULT_OK is the default result, so leaving without a tap returns it. A tap replaces it
        // in onItemClick.
        setResult( RESULT_OK );

        Bundle bundle = getIntent().getExtras();

        if ( bundle != null ) {
            String title = bundle.getString( "title" );
            String[] choiceItems = bundle.getStringArray( "choiceItems" );
            // A missing extra gives 0, so the first item is checked.
            int checkedItem = bundle.getInt( "checkedItem", 0 );
            int[] returnCodes = bundle.getIntArray( "returnCode" );

            if ( title != null )
                setTitleText( title );

            if ( choiceItems != null ) {
                setListAdapter( new ArrayAdapter<String>( this, R.layout.list_item_single_choice, choiceItems ) );
                checkItem( checkedItem );
            }

            this.returnCodes = returnCodes;
        }
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        if ( returnCodes != null )
            setResult( returnCodes[ position ] );
        else
            setResult( position );

        // Set before finish, so the onPause that follows does not treat this as leaving the app.
        chosen = true;
        finish();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            chosen = true;
        }
        else if ( keyCode == KeyEvent.KEYCODE_HOME ) {
            BaseApplication.disconnect();
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onPause() {
        // A pause without a choice or Back (Home, another app) disconnects first and then returns
        // to MainActivity.
        if ( !chosen ) {
            BaseApplication.disconnect();
            Intent i = new Intent( ChoiceActivity.this, MainActivity.class );
            // CLEAR_TOP finishes any activities above an existing MainActivity in the task and
            // brings it to the front.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        super.onPause();
    }
}
