/*
 * Shows the .mp4 files of the shared videos folder as a grid of thumbnails, newest first, and
 * opens videoPlayer with the path of a tapped file. onCreateView sets up the grid, its empty view
 * and the click handler once. onResume builds a fresh list and adapter into the same grid field,
 * so it relies on onCreateView having run first.
 */
package bravanor.tiktokdownloader.fragment;

import android.content.Intent;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import bravanor.tiktokdownloader.utils.AppUtils;
import bravanor.tiktokdownloader.videoPlayer;

import com.BravaNor.TikTokdownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryFragment extends Fragment {
    private GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        grid = view.findViewById(R.id.grid);
        // When the adapter has no items, as when the folder is missing, the grid hides and this
        // view shows.
        grid.setEmptyView(view.findViewById(R.id.empty));
        grid.setOnItemClickListener((parent, item, position, id) -> {
            Intent intent = new Intent(getActivity(), videoPlayer.class);
            // The adapter holds File items, so the cast holds; the file's path goes in the
            // videoToPlay extra.
            intent.putExtra("videoToPlay", ((File) parent.getItemAtPosition(position)).getPath());
            startActivity(intent);
        });
        return view;
    }

    /**
     * The pager resumes only the page it shows, so the list is read again each time the tab is
     * chosen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // listFiles returns null when the folder does not exist or cannot be read. The suffix
        // match is case sensitive, so a .MP4 file is left out.
        File[] found = AppUtils.getVideosFolder(requireContext()).listFiles((dir, name) -> name.endsWith(".mp4"));
        List<File> videos = found == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(found));
        // Sorts by modification time, descending: a file changed at 1000 ms comes before one
        // changed at 940 ms.
        videos.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        grid.setAdapter(new ArrayAdapter<File>(requireContext(), R.layout.gallery_item, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when one is given. The thumbnail is decoded again, on the
                // main thread, each time a cell is bound.
                View cell = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
                ((ImageView) cell.findViewById(R.id.thumbnail)).setImageBitmap(
                        ThumbnailUtils.createVideoThumbnail(getItem(position).getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
                return cell;
            }
        });
    }
}
