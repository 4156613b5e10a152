/*
 * Lets the user record, play, rename and delete short voice clips kept in the app's external voice
 * directory, with their metadata in VoiceFileHelper's store. It reports back whether the voice it
 * was started with has changed. A recording goes to a fixed temp file: stopRecording rejects takes
 * that are too short, and saveRecording moves an accepted take to a millisecond-stamped file and
 * inserts its row, after which the list reloads. Listener classes and dialog fragments receive
 * this activity, and the package-visible methods cover recording, playback, rename, delete and
 * save. originalVoiceId, originalVoiceModified and selectedVoiceId survive recreation through the
 * saved instance state.
 */
package com.welvelix.fakecall;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.fakecallfree.R;
import com.welvelix.fakecall.view.RecordingIndicatorView;

import java.io.File;
import java.io.IOException;

public class SelectVoiceActivity extends FragmentActivity
{
	static final Logger LOG = new Logger( SelectVoiceActivity.class.getSimpleName() );
	
	RecordingIndicatorView recordingIndicator; // 录音时的指示界面
	Handler handler;
	
	private MediaRecorder recorder = null; // 声音记录
	private MediaPlayer player = null; // 声音播放
	/**
	 * Plays the beep resource at the start of each recording; it is created once in onCreate and
	 * released in onDestroy.
	 */
	private MediaPlayer beepPlayer;
	
	VoiceFileHelper voiceDatabase;
	/**
	 * Id of the voice passed in the voiceId extra, or 0 when none was given; it is reset to 0 if
	 * that voice is deleted.
	 */
	long originalVoiceId = 0;
	/**
	 * Set when the original voice is renamed or deleted, and decides which result onBackPressed
	 * returns.
	 */
	boolean originalVoiceModified = false;
	/**
	 * Starts equal to originalVoiceId and drops to 0 when the selected voice is deleted.
	 */
	long selectedVoiceId = 0;
	VoiceListAdapter voiceAdapter;
	
	/**
	 * Context menu item ids; as constant final fields they can serve as case labels in
	 * onContextItemSelected.
	 */
	private final int playId = 0;
	private final int renameId = 1;
	private final int deleteId = 2;
	
	/**
	 * Null when external storage was not mounted at creation; every file path here is built under
	 * it.
	 */
	private String storageDir;
	boolean externalStorageMounted = false;
	
	/**
	 * Returns false for null, empty or dot-prefixed names, so .hidden is rejected and clip.3gp is
	 * accepted.
	 */
	static boolean isVisibleFileName( String fileName )
	{
		boolean result = false;
		if ( !TextUtils.isEmpty( fileName ) )
		{
			result = !fileName.startsWith( "." );
		}
		return result;
	}
	
	// return millisecond
	private int getVoiceDuration( String path )
	{
		// A throwaway player is prepared only to read the duration; any failure yields 0, which
		// stopRecording counts as too short.
		MediaPlayer player = new MediaPlayer();
		try
		{
			player.setDataSource( storageDir + File.separator + path );
			player.prepare();
			int duration = player.getDuration();
			player.release();
			return duration;
		}
		catch ( IllegalArgumentException e )
		{
		}
		catch ( IllegalStateException e )
		{
		}
		catch ( IOException e )
		{
		}
		player.release();
		return 0;
	}
	
	private void reloadVoices()
	{
		Cursor cursor = voiceDatabase.store.queryAllVoices();
		// The adapter's cursor is swapped for a fresh query of every voice, so renames, deletes
		// and saves show up in the list.
		voiceAdapter.swapCursor( cursor );
	}
	
	View.OnClickListener clickListener = new VoiceClickListener(this);
	
	final void playVoice( String fileName )
	{
		// The previous player is stopped and released, whether it still plays or has finished.
		if ( player != null )
		{
			try
			{
				// stop throws IllegalStateException on a player that never reached a prepared
				// state, as after a failed load; catching it lets release still run.
				player.stop();
			}
			catch ( IllegalStateException e )
			{
			}
			player.release();
		}
		// If loading fails, this unprepared player stays in the field and is released on the next
		// call.
		player = new MediaPlayer();
		try
		{
			player.setDataSource( storageDir + File.separator + fileName );
			player.prepare();
			player.start();
		}
		catch ( IllegalStateException e )
		{
		}
		catch ( IOException e )
		{
		}
	}
	
	final boolean startRecording()
	{
		// 播放滴滴声
		try
		{
			// start throws IllegalStateException when the beep player is not in a startable state;
			// recording goes ahead regardless.
			beepPlayer.start();
		}
		catch ( IllegalStateException e )
		{
		}
		
		// 停止其它播放
		if ( player != null && player.isPlaying() )
		{
			player.stop();
			player.release();
			player = null;
		}
		// 开始录音
		String filePath = storageDir + File.separator + "audioTemp.3gp"; // 默认保存为"3gp"format
		

		// MediaRecorder needs this order: audio source, then output format, then output file and
		// encoder, then prepare and start. Every take overwrites the same temp file, so only the
		// latest unsaved take survives.
		recorder = new MediaRecorder();
		recorder.setAudioSource( MediaRecorder.AudioSource.MIC );
		recorder.setOutputFormat( MediaRecorder.OutputFormat.THREE_GPP );
		recorder.setOutputFile( filePath );
		recorder.setAudioEncoder( MediaRecorder.AudioEncoder.AMR_NB );
		try
		{
			recorder.prepare();
			recorder.start();
			return true;
		}
		catch ( IllegalStateException e )
		{
		}
		catch ( IOException e )
		{
		}
		catch ( RuntimeException e )
		{
		}
		// On any failure the half-set-up recorder is released and the field cleared, so a later
		// stopRecording finds no recorder and returns false.
		recorder.release();
		recorder = null;
		return false;
	}
	
	final boolean stopRecording()
	{
		// Stays false unless a recorder exists and stop, release and the duration check all
		// complete; with no recorder, as after a failed start, it returns false at once.
		boolean result = false;
		if ( recorder != null )
		{
			try
			{
				recorder.stop();
				recorder.release();
				recorder = null;
				int duration = getVoiceDuration("audioTemp.3gp");

				// 录音不足1秒视为失败
				if ( duration >= 1000 )
					result = true;
			}
			catch ( IllegalArgumentException e )
			{
			}
			catch ( SecurityException e )
			{
			}
			catch ( IllegalStateException e )
			{
			}
			catch ( RuntimeException e )
			{
			}
			finally
			{
				// A stop that fails (a take too short to hold data) still releases the recorder.
				if ( recorder != null )
				{
					recorder.release();
					recorder = null;
				}
			}
		}
		return result;
	}
	
	final void renameVoice( long id, String newName )
	{
		// Nothing reloads if the store reports no update.
		if ( voiceDatabase.store.updateDisplayName( id, newName ) == true )
		{
			if ( id == originalVoiceId )
				originalVoiceModified = true;
			reloadVoices();
		}
	}
	
	final void deleteVoice( long id, String voicePath )
	{
		// The row is removed first, and the file is deleted only when that succeeds.
		if ( voiceDatabase.store.deleteVoice( id ) )
		{
			// 删除对应文件
			File shouldBeDeletedFile = new File( storageDir + File.separator + voicePath );
			shouldBeDeletedFile.delete();
			
			if ( selectedVoiceId == id ) { // 删除了被选中的voice
				selectedVoiceId = 0;
			}
			if ( originalVoiceId == id ) { // 删除了一开始传入的voice
				originalVoiceModified = true;
				originalVoiceId = 0;
			}
			reloadVoices();
		}
	}
	
	final void saveRecording( String displayName )
	{
		// The duration is read from the temp file before the file is moved, and it is stored with
		// the row.
		int duration = getVoiceDuration( "audioTemp.3gp" );
		
		long now = System.currentTimeMillis();
		// The saved name is the current epoch milliseconds plus .3gp, so takes saved at different
		// moments get distinct names.
		String filePath = now + ".3gp";
		long id = voiceDatabase.store.insertVoice( filePath, displayName, duration );
		// A non-positive id means the insert failed; the null path then skips the rename and the
		// temp file stays in place.
		if ( id <= 0 ) {
			filePath = null;
		}
		
		if ( !TextUtils.isEmpty( filePath ) )
		{
			// 重命名文件
			File audioTempFile = new File( storageDir, "audioTemp.3gp" );
			File voiceFile = new File( storageDir, filePath );
			boolean renameSucceed = audioTempFile.renameTo( voiceFile );
			// The list reloads only after the file sits under its new name.
			if ( renameSucceed )
			{
				reloadVoices();
			}
		}
	}
	
	final boolean hasVoiceNamed( String newName )
	{
		// Any row with that exact display name counts; the cursor is closed before returning.
		Cursor cursor = voiceDatabase.store.queryByDisplayName( newName );
		if ( cursor != null )
		{
			int count = cursor.getCount();
			cursor.close();
			if ( count > 0 )
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		// RESULT_OK is set only when the original voice was renamed or deleted; the extra named
		// voiceDisplayName holds the display name.
		if ( originalVoiceModified )
		{
			// 返回修改后的voice
			Intent intent = new Intent();
			// After the original voice has been deleted, this id is 0.
			intent.putExtra( "voiceId", originalVoiceId );
			String voiceName = voiceDatabase.getVoiceName( originalVoiceId );
			intent.putExtra( "voiceDisplayName", voiceName );
			setResult( RESULT_OK, intent );
			finish();
		}
		else
		{
			setResult( RESULT_CANCELED );
			finish();
		}
	}	
	
	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		boolean result;
		AdapterView.AdapterContextMenuInfo menuInfo;
		try
		{
			menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		}
		catch ( ClassCastException e )
		{
			return false;
		}
		
		// The adapter's item at the pressed position is read as a Cursor, using the column indexes
		// the adapter exposes.
		Cursor voice = (Cursor)voiceAdapter.getItem( menuInfo.position );
		if ( voice == null )
			return false;

		long id = voice.getLong( voiceAdapter.idColumn );
		String filePath = voice.getString( voiceAdapter.fileNameColumn );
		String displayName = voice.getString( voiceAdapter.displayNameColumn );
		switch ( item.getItemId() )
		{
			case playId:
			{
				playVoice( filePath );
				result = true;
				break;
			}
			case renameId:
			{
				// Rename and delete open dialog fragments registered under these tags; this method
				// changes no data itself.
				RenameVoiceDialog.newInstance( id, displayName )
					.show( getSupportFragmentManager(), "renameVoiceDialog" );
				result = true;
				break;
			}
			case deleteId:
			{
				DeleteVoiceDialog.newInstance( id, displayName, filePath )
					.show( getSupportFragmentManager(), "deleteVoiceDialog" );
				result = true;
				break;
			}
			default:
				result = super.onContextItemSelected( item );
				break;
		}
		return result;
	}
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The title feature must be requested before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.voice_select );
        
        handler = new Handler();
        
        voiceDatabase = new VoiceFileHelper( this );
        beepPlayer = MediaPlayer.create( this, R.raw.beep );
        
        // Everything that touches files depends on this check: the recording indicator, the bottom
        // touch listener and the initial list load.
        externalStorageMounted = android.os.Environment.MEDIA_MOUNTED.equals( Environment .getExternalStorageState() ) ;
        // 保存录音到外部存储设备 (only when mounted; otherwise getExternalFilesDir returns null)
        storageDir = externalStorageMounted ? VoiceFileHelper.getVoiceDirectory( this ) : null;
        
        // A fresh start reads the voiceId extra; a recreation restores the three fields saved in
        // onSaveInstanceState, under the same keys.
        if ( savedInstanceState == null ) {
        	Intent intent = getIntent();
            if ( intent != null )
            {
            	originalVoiceId = intent.getLongExtra( "voiceId", 0 );
            	selectedVoiceId = originalVoiceId;
            }
        } else {
	        originalVoiceId = savedInstanceState.getLong( "originalVoice" );
	        originalVoiceModified = savedInstanceState.getBoolean( "originalVoiceModified" );
	        selectedVoiceId = savedInstanceState.getLong( "selectedVoice" );
        }
        
        // 设置按钮
        Button cancelButton = (Button)findViewById( R.id.th_btn_title_left_button );
        cancelButton.setBackgroundResource( R.drawable.title_button_left_select );
        cancelButton.setText( R.string.th_btn_cancel );
        cancelButton.setOnClickListener( new CancelClickListener(this) );
        
        Button saveButton = (Button)findViewById( R.id.th_btn_title_right_button );
        saveButton.setBackgroundResource( R.drawable.title_button_right_select );
        saveButton.setText( R.string.th_btn_save );
        saveButton.setOnClickListener( new SaveClickListener(this) );
        
        TextView titleTextView = (TextView)this.findViewById( R.id.th_tv_title );
        titleTextView.setText( R.string.title_message_select_voice );
        
        // 悬浮式录音指示图
        if ( externalStorageMounted == true )
        {
            recordingIndicator = new RecordingIndicatorView( this );
            // A 300 by 300 pixel translucent window that never takes focus or touches, so it
            // overlays the screen without blocking the bottom area underneath.
            LayoutParams recordingIndicatorWindowParams =
                new LayoutParams( 300, 300,
                        LayoutParams.TYPE_APPLICATION,
                        LayoutParams.FLAG_NOT_FOCUSABLE
                                | LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT );
            getWindowManager().addView( recordingIndicator, recordingIndicatorWindowParams );
        }
        
        // 底部按钮
        if ( externalStorageMounted )
        {
        	final ViewGroup bottomGroup = (ViewGroup)findViewById( R.id.ll_bottom );
	        bottomGroup.setClickable( true );
	        bottomGroup.setOnTouchListener( new BottomTouchListener(this) );
        } else {
        	// Without mounted storage the bottom area gets no touch listener, and its text says
        	// storage is unavailable.
        	ViewGroup bottomGroup = (ViewGroup)findViewById( R.id.ll_bottom );
	        bottomGroup.setClickable( false );
	        TextView bottomTextView = (TextView)findViewById( R.id.tv_hold_to_record );
	        bottomTextView.setText( R.string.button_text_external_storage_unavaliable );
        }
        
        // 语音列表
        ListView voiceList = (ListView)findViewById( R.id.lv_voices );
		voiceAdapter = new VoiceListAdapter( this );
        voiceList.setAdapter( voiceAdapter );
        voiceList.setOnItemClickListener( new VoiceItemClickListener(this) );
        
        // 上下文菜单
        voiceList.setOnCreateContextMenuListener( this );
        
        voiceList.setEmptyView( findViewById( R.id.empty_view ) );
        
        // 显示语音列表
        if ( externalStorageMounted == true )
        {
            reloadVoices();
        }
    }

    @Override
	public void onCreateContextMenu( ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfoIn) {
    	AdapterView.AdapterContextMenuInfo menuInfo;
        try {
             menuInfo = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
        } catch (ClassCastException e) {
            return;
        }
        
		// The header shows the voice's display name, and the items are added as play, rename and
		// delete with the ids that onContextItemSelected switches on.
		Cursor voice = (Cursor)voiceAdapter.getItem( menuInfo.position );
		if ( voice != null )
        {
			menu.setHeaderTitle( voice.getString( voiceAdapter.displayNameColumn ) );
            menu.add( 0, playId, 0, getString( R.string.voice_menu_play ) );
            menu.add( 0, renameId, 0, getString( R.string.voice_menu_rename ) );
            menu.add( 0, deleteId, 0, getString( R.string.voice_menu_delete ) );
        }
	}
    
	@Override
	public void onDestroy()
	{
		// The indicator window exists only when storage was mounted, and it must be removed before
		// the activity goes away.
		if ( recordingIndicator != null )
			getWindowManager().removeView( recordingIndicator );
		
		// The player is released whether it still plays or has stopped, and so is a recorder
		// that is still recording.
		if ( player != null )
		{
			if ( player.isPlaying() == true )
				player.stop();
			player.release();
			player = null;
		}
		// A recorder still set here was never stopped through stopRecording, so it is released
		// without a stop.
		if ( recorder != null )
			recorder.release();
		
		if ( voiceAdapter != null )
			voiceAdapter.swapCursor( null );
		
		beepPlayer.release();
		
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		// These keys are read back in onCreate when savedInstanceState is non-null.
		outState.putLong( "originalVoice", originalVoiceId );
		outState.putBoolean( "originalVoiceModified", originalVoiceModified );
		outState.putLong( "selectedVoice", selectedVoiceId );
	}
}
