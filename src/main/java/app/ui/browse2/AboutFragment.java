/*
 * Builds a full-screen dialog that requests a short EPG listing for streamId and shows the first
 * entry's title and description, or localized fallback text. onCreateView enqueues the request
 * with an EpgResponseCallback bound to this fragment, and that callback later calls showEpg with
 * either a non-empty list or null. streamId must be assigned before the view is created, since the
 * request is built there.
 */
package app.ui.browse2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import data.ApiClient;
import settings.AppSettings;
import settings.AppSettings2;
import app.ui.browse.ViewKeyHandler;
import app.ui.listeners.PlayerMenuClickListener;
import utils.AppUtils;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import java.util.List;

import retrofit2.Call;

/**
 * Shows the first catch-up EPG entry for streamId, plus the fixed 1920x1080 frame size.
 */
public class AboutFragment extends BaseDialogFragment {

    public static final int MODE_DEFAULT = 0;

    public String streamId;
    /**
     * Read only in onCreateView to fill frameText, e.g. "1920x1080"; changing them afterwards does
     * not update the shown text.
     */
    public int screenWidth = 1920, screenHeight = 1080;
    public WordModels words;
    public AppSettings2 dataSource;
    public TextView nameText, descriptionText, frameText;

    public AboutFragment() {
    } // Constructor()

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.fragment_about, container, false);

        nameText = layoutView.findViewById(R.id.txt_name);
        descriptionText = layoutView.findViewById(R.id.txt_description);
        frameText = layoutView.findViewById(R.id.txt_frame);

        ConstraintLayout fullContainer = layoutView.findViewById(R.id.fullContainer);
        fullContainer.setOnClickListener( new PlayerMenuClickListener( this, 16));

        // Both are set before the request because the catch branch calls showEpg, which reads
        // words.
        dataSource = new AppSettings2( requireContext() );
        words = AppSettings.getWordModels( requireContext() );

        frameText.setText( String.format( "%dx%d", screenWidth, screenHeight ));

        try {

            // Retrofit delivers enqueue callbacks on the Android main thread, so showEpg may
            // update the TextViews directly.
            Call<CatchUpEpgResponse> call = ApiClient.getService( dataSource.getServerUrl() ).getShortEpg( dataSource.getUsername(), dataSource.getPassword(), streamId );
            call.enqueue( new EpgResponseCallback( this ));

        } catch( Exception e ) {
            // An exception while building or enqueuing the call shows the fallback text at once,
            // with no callback to wait for.
            showEpg( null );
        } // catch()

        requireDialog().setOnKeyListener( new ViewKeyHandler( this, 4 ));

        return layoutView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect before the dialog is created, so it runs in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

    }

    public final void showEpg( List<CatchUpEpg> models ) {

        // A non-null list must hold at least one entry, since index 0 is read without a size
        // check.
        if( models == null ) {
            nameText.setText( words.getNo_information());
            descriptionText.setText( words.getNo_epg_avaliable());
            return;
        } // if

        nameText.setText( AppUtils.decodeText( models.get( 0 ).getTitle()));
        descriptionText.setText( AppUtils.decodeText( models.get( 0 ).getDescription() ));

    } // showEpg()
}
