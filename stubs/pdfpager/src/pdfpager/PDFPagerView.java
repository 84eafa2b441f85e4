// Stand-in for the PDF pager library's PDFPagerView (package pdfpager, not served by the
// registry), written for this project from its callers: a ViewPager with one page per page of the
// PDF file, each drawn by the platform's PdfRenderer. A file the renderer can't open leaves the
// pager without an adapter (an empty document to the caller).
package pdfpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

public class PDFPagerView extends ViewPager {
    private PdfRenderer renderer;

    public PDFPagerView(Context context, String pdfPath) {
        super(context);
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY));
            setAdapter(new PageAdapter());
        } catch (Exception e) {
            Log.e("PDFPagerView", "Can't open " + pdfPath, e);
        }
    }

    /** Closes the renderer; the pages can't be drawn after it. */
    public void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                int width = Math.max(container.getWidth(), page.getWidth());
                int height = width * page.getHeight() / Math.max(page.getWidth(), 1);
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                image.setImageBitmap(bitmap);
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
