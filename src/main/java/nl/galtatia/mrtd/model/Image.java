package nl.galtatia.mrtd.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.mrtd.util.Completable;

/**
 * Simple wrapper object class for image data.
 */
public class Image implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd.model");

	/**
	 * Shared by all images and keyed by the decoder's return type. It is filled only through
	 * addDecoder.
	 */
	public static final HashMap decoders;

	private int width;
	private int height;
	private boolean isRenderable;

	private byte[] imageData;
	public final String mimeType;
	private byte[] sha256Sum;
	private Integer fileSize;
	
	public enum ImageDataType {
		TYPE_JPEG,
		TYPE_JPEG2000,
		TYPE_WSQ,
		TYPE_PNG
	}
	
	public enum ImageColorSpace {
		UNSPECIFIED,
		RGB24,
		YUV422,
		GRAY8,
		OTHER
	}
	
	public Image(int width, int height, String mimeType) {
		this(width, height, mimeType, null);
	}

	public Image(int width, int height, String mimeType, InputStream imageData) {
		// Without a flag the image is renderable. The stream is read to its end but not closed
		// here; the caller keeps ownership of it.
		this(width, height, mimeType, toByteArray(imageData), true);
	}
	
	public Image(int width, int height, String mimeType, InputStream imageData, boolean isRenderable) {
		this(width, height, mimeType, toByteArray(imageData), isRenderable);
	}
	
	public Image(int width, int height, String mimeType, byte[] imageData,
			boolean isRenderable) {
		this.width = width;
		this.height = height;
		this.mimeType = mimeType;
		// An empty array is treated like null: no data, fileSize 0 and no hash.
		if (imageData != null && imageData.length != 0) {
			// Copies the input so later changes to the caller's array cannot alter the stored
			// bytes or make the hash stale.
			this.imageData = new byte[imageData.length];
			System.arraycopy(imageData, 0, this.imageData, 0, imageData.length);
			this.fileSize = imageData.length;
			
			MessageDigest messageDigest;
			try {
				messageDigest = MessageDigest.getInstance("SHA-256");
				this.sha256Sum = messageDigest.digest(imageData);
			} catch (NoSuchAlgorithmException e) {
				// On failure sha256Sum stays null; putSHA256Hash can still supply one later. Every
				// Java platform is required to provide SHA-256.
				LOGGER.log(Level.SEVERE, "Cannot get SHA-256 algorithm", e);
			}
		} else {
			this.imageData = null;
			this.fileSize = 0;
		}
		
		this.isRenderable = isRenderable;
	}
	
	public Image(int width, int height, ImageDataType type, InputStream imageData)
	{
		this(width, height, toMimeType(type), imageData);
	}
	
	public Image(int width, int height, ImageDataType type, InputStream imageData, boolean isRenderable)
	{
		this(width, height, toMimeType(type), imageData, isRenderable);
	}
	
	public Image(int width, int height, ImageDataType type, byte[] imageData)
	{
		this(width, height, toMimeType(type), imageData, true);
	}
	
	
	
    /**
     * A second decoder for the same return type replaces the first.
     */
    public static final void addDecoder(final ImageDecoder decoder) {
        decoders.put(decoder.getReturnType(), decoder);
    }
	
	/**
	 * A utility method that directly reads from an InputStream until the end of the stream.
	 * 
	 * @param imageData from which to read the data
	 * @return byte array containing the full stream data
	 */
	private static byte[] toByteArray(InputStream imageData) {
		byte[] b = null;
		if(imageData != null) {
		    ByteArrayOutputStream dataStream = null;
		    try {
                dataStream = new ByteArrayOutputStream();
                // Reads in chunks of up to 1024 bytes. A 2500-byte stream takes at least three
                // reads, for example 1024, 1024 and 452 bytes.
                byte[] temp = new byte[1024];
    			int count = 0;
    			while((count = imageData.read(temp, 0, temp.length)) != -1) {
    				dataStream.write(temp, 0, count);
    			}
    			dataStream.flush();
    			b = dataStream.toByteArray();
    			int length = b.length;
    			// An empty stream yields null, matching how the byte-array constructor treats an
    			// empty array.
    			if(length == 0) {
    				b = null;
    			}
		    } catch (IOException ioe) {
		        LOGGER.log(Level.WARNING, "Unexpected IO exception", ioe);
		        // Any data read before the failure is dropped, and the image ends up without data.
		        b = null;
		    } finally {
		        try {
                    if(dataStream != null) {
                        dataStream.close();
                    }
                } catch (IOException e) {
                    LOGGER.log(Level.FINE, "Ignored", e);
                }
		    }
		}
		return b;
	}
	
	/**
	 * <p>toMimeType.</p>
	 *
	 * @param imageType a {@link nl.galtatia.mrtd.model.Image.ImageDataType} object.
	 * @return a {@link java.lang.String} object.
	 */
	public static String toMimeType( final ImageDataType imageType )
	{
		switch( imageType )
		{
		case TYPE_PNG:
			return "image/png";
		case TYPE_JPEG:
			return "image/jpeg";
		case TYPE_JPEG2000:
			return "image/jp2";
		case TYPE_WSQ:
			return "image/x-wsq";
		}
		// Reached only by a constant not listed above. A null type fails earlier with
		// NullPointerException at the switch.
		throw new IllegalArgumentException("Unknown image type");
	}
	
	/** {@inheritDoc} */
	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Image other = (Image) obj;
        if (height != other.height)
            return false;
        if (mimeType == null) {
            if (other.mimeType != null)
                return false;
        } else if (!mimeType.equals(other.mimeType))
            return false;
        // Content is compared only through the hash. Two images without a hash and with equal size
        // and MIME type are equal. fileSize and isRenderable take no part.
        if (!Arrays.equals(sha256Sum, other.sha256Sum))
            return false;
        if (width != other.width)
            return false;
        return true;
    }

    /**
	 * <p>Getter for the field <code>height</code>.</p>
	 *
	 * @return a int.
	 */
	public int getHeight()
	{
		return this.height;
	}
    
    /**
     * Decodes the image with the decoder registered for the given type.
     * 
     * @param type the type to decode the image to
     * @return Completable of the provided type or null if no decoder is registered or there is no image data
     */
    public <T> Completable getImage(final Class<T> type) {
    	// Checked before the decoder lookup, so a non-renderable image throws even when no decoder
    	// is registered.
    	if (isRenderable == false){
    		throw new IllegalStateException("Image should not be rendered");
    	}
        ImageDecoder decoder;
        // The key must be exactly the Class a decoder returned from getReturnType; superclasses
        // and subclasses do not match.
        if (decoders.containsKey(type)) {
            decoder = (ImageDecoder) decoders.get(type);
        } else {
            // Image decoder not found
            return null;
        }
        if (imageData != null && imageData.length != 0) {
            return decoder.decodeImage(this);
        }
        // No image
        return null;
    }

	/**
	 * <p>Getter for the field <code>imageData</code>.</p>
	 *
	 * @return a {@link java.io.InputStream} object.
	 */
	public InputStream getImageData()
	{
		if (this.imageData == null || this.imageData.length == 0) {
			return null;
		}
		// Each call gets its own stream over the same bytes, starting at position zero.
		return new ByteArrayInputStream( this.imageData );
	}
	
	/**
	 * <p>getImageDataBytes.</p>
	 *
	 * @return an array of {@link byte} objects.
	 */
	public byte[] getImageDataBytes()
	{
		return imageData == null ? null : Arrays.copyOf(imageData, imageData.length);
	}
	
	/**
	 * <p>Getter for the field <code>mimeType</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getMimeType() {
		return mimeType;
	}
	
	/**
	 * <p>Getter for the field <code>sha256Sum</code>.</p>
	 *
	 * @return an array of {@link byte} objects.
	 */
	public byte[] getSha256Sum() {
		return sha256Sum == null ? null : Arrays.copyOf(sha256Sum, sha256Sum.length);
	}

    /**
	 * <p>Getter for the field <code>width</code>.</p>
	 *
	 * @return a int.
	 */
    public int getWidth()
	{
		return this.width;
	}

	/** {@inheritDoc} */
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + height;
        result = prime * result + ((mimeType == null) ? 0 : mimeType.hashCode());
        result = prime * result + Arrays.hashCode(sha256Sum);
        result = prime * result + width;
        return result;
    }

	/**
	 * <p>isRenderable.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isRenderable(){
		return isRenderable;
	}
	/**
	 * Puts the sha256Sum which is provided by a different source, on the Image,
	 * unless a hash is already present.
	 * Expects a valid sha256sum, not validated.
	 * @param otherHash the previously validated hash.
	 */
	public void putSHA256Hash(byte[] otherHash){
		// Setting the hash changes equals and hashCode, so do not call this while the image is a
		// key in a hash-based collection. An existing hash is never replaced.
		if (sha256Sum == null && otherHash != null){
			sha256Sum = Arrays.copyOf(otherHash, otherHash.length);
		}
	}

    /** {@inheritDoc} */
	@Override
    public String toString() {
        return "Image [width=" + width + ", height=" + height + "]";
    }

	static {
        decoders = new HashMap();
    }
}
