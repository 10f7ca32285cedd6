/*
 * Wraps a CapturedImage and forwards every image query to it. Closing also notifies the registered
 * listeners, passing this proxy. The listener set is shared across threads and guarded by lock.
 * close closes the delegate first, then notifies a snapshot of the listeners taken under the lock.
 */
package unnamed;

import android.media.Image;

import java.util.HashSet;
import java.util.Iterator;

public abstract class ForwardingImageProxy implements CapturedImage {
    /**
     * Because this is a set, a listener added twice is notified only once, and the order of
     * notification is not defined.
     */
    public final HashSet closeListeners = new HashSet();
    public final CapturedImage delegate;
    public final Object lock = new Object();

    public ForwardingImageProxy(CapturedImage imageProxy) {
        this.delegate = imageProxy;
    }

    @Override
    public final Image getImage() {
        return this.delegate.getImage();
    }

    @Override
    public final int getFormat() {
        return this.delegate.getFormat();
    }

    @Override
    public int getHeight() {
        return this.delegate.getHeight();
    }

    @Override
    public int getWidth() {
        return this.delegate.getWidth();
    }

    public final void addCloseListener(OnImageCloseListener onImageCloseListener) {
        synchronized (this.lock) {
            this.closeListeners.add(onImageCloseListener);
        }
    }

    @Override
    public void close() {
        // The delegate is already closed by the time any listener runs.
        this.delegate.close();
        // The copy is taken under the lock, but listeners run outside it. A listener can therefore
        // call addCloseListener without blocking or disturbing the iteration.
        HashSet hashSet = new HashSet();
        synchronized (this.lock) {
            hashSet.addAll(this.closeListeners);
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            ((OnImageCloseListener) it.next()).onImageClosed(this);
        }
    }

    @Override
    public Image.Plane[] getPlanes() {
        return this.delegate.getPlanes();
    }

    @Override
    public ImageInfo getImageInfo() {
        return this.delegate.getImageInfo();
    }
}
