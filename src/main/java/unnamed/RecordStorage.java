/*
 * Keeps entries in a named MIDP record store, and also holds static helpers for drawing bevelled
 * boxes and building small triangle images. saveEntry encodes either a count int or a url/data UTF
 * pair and appends it as a new record. loadEntry reads a record back, returning the int for record
 * 1 and adding the pair to the vectors for any other id. The constructor opens the store and
 * leaves it open, and each append or read opens and closes it again. That keeps the open count at
 * one, so getNumRecords in loadEntry still works.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStorage
{
	/**
	 * Open from the constructor on; null when opening failed or after the no-argument constructor.
	 */
	private RecordStore store;
	private String storeName;

	public RecordStorage(String recordName)
	{
		this.store = null;
		this.storeName = null;
		this.storeName = recordName;
		openStore(true);
	}

	/**
	 * Opens or creates the store named storeName; when the store is full or not found, store is
	 * set to null, and callers check for null before use.
	 */
	private void openStore(boolean create)
	{
		try
		{
			store = RecordStore.openRecordStore(this.storeName, true);
		}
		catch (RecordStoreFullException e)
		{
			this.store = null;
		}
		catch (RecordStoreNotFoundException e)
		{
			this.store = null;
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new record id, or 0 when the write was skipped or failed; RMS ids start at 1, so
	 * 0 is never a real id.
	 */
	private int appendRecord(byte[] buffer, int offset, int numBytes)
	{
		int recordId = 0;
		try
		{
			openStore(true);
			if (this.store != null)
			{
				// Writes only when the free space is strictly greater than the record size.
				if (this.store.getSizeAvailable() > numBytes)
					recordId = this.store.addRecord(buffer, 0, numBytes);
				else
					recordId = 0;
				// Balances the openStore above, so only the constructor's open stays outstanding.
				this.store.closeRecordStore();
			}
		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreFullException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		return recordId;
	}

	private byte[] readRecord(int recordId)
	{
		// Ids below 1 are never valid in RMS, so they return null without touching the store.
		if (recordId <= 0) return null;
		try
		{
			openStore(true);
			if (this.store != null)
			{
				byte[] buffer = this.store.getRecord(recordId);

				this.store.closeRecordStore();

				// An empty record, which saveEntry writes when it has neither a positive count nor
				// both strings, reads back as null.
				if ((buffer != null) && (buffer.length == 0))
					buffer = null;
				return buffer;
			}

		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		}
		catch (InvalidRecordIDException e)
		{
			e.printStackTrace();
			// Pairs with the openStore above, which getRecord left open.
			closeStore();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public final void closeStore()
	{
		if (this.store != null)
			try
			{
				this.store.closeRecordStore();
			}
			catch (RecordStoreNotOpenException e)
			{
				e.printStackTrace();
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
	}

	/**
	 * A positive count wins over the strings. With count 0 or less and a null url or data, the
	 * buffer is empty, and an empty record is still appended. Returns true only when appendRecord
	 * gives an id above 0.
	 */
	public final boolean saveEntry(int count, String url, String data)
	{
		byte[] buffer = null;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream writer = new DataOutputStream(byteStream);
		try
		{
			if (count > 0)
			{
				writer.writeInt(count);
			}
			else if ((url != null) && (data != null))
			{
				writer.writeUTF(url);
				writer.writeUTF(data);
			}
			buffer = byteStream.toByteArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				writer.close();
				byteStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (buffer != null)
		{
			if (this.store == null)
				openStore(true);
			// true means the bytes were encoded and stored under a valid record id.
			return appendRecord(buffer, 0, buffer.length) > 0;
		}
		return false;
	}

	/**
	 * Returns 0 when the store is null, empty or holds fewer records than recordId, when the
	 * record is missing or empty, and after reading a pair. Only record 1 can yield a non-zero
	 * value, and it is the first record added to a new store, so the count must be saved before
	 * any pair.
	 */
	public final int loadEntry(int recordId, Vector urlList, Vector dataList)
	{
		if (this.store == null) return 0;

		try
		{
			if ((this.store.getNumRecords() == 0) || (this.store.getNumRecords() < recordId))
				return 0;
		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		}
		byte[] buffer = null;
		if ((buffer = readRecord(recordId)) == null) return 0;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
		DataInputStream reader = new DataInputStream(byteStream);
		try
		{
			// Record 1 is read as a single int; every other id is read as two UTF strings.
			if (recordId == 1)
			{
				int result = reader.readInt();
				return result;
			}
			String url = reader.readUTF();
			String data = reader.readUTF();
			if (urlList != null)
				urlList.addElement(url);
			if (dataList != null)
				dataList.addElement(data);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				reader.close();
				byteStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Leaves store null, so loadEntry returns 0 at once on such an instance.
	 */
	public RecordStorage()
	{
	}

	/**
	 * Fills the box, then draws the highlight along the top and left, inset by borderSize. Next
	 * comes the half-bright shade one pixel inside the bottom and right, then the quarter-bright
	 * shade on the outer bottom and right edge. The highlight is 0xBBBBBB when color2 is white,
	 * else white.
	 */
	public static void drawRaisedBox(Graphics g, int x, int y, int width, int height, int color, int color2, int borderSize)
	{
		g.setColor(color);
		g.fillRect(x, y, width, height);
		g.setColor(color2 == 16777215 ? 12303291 : 16777215);
		g.drawLine(x + borderSize, y + borderSize, x + width - 2, y + borderSize);
		g.drawLine(x + borderSize, y + borderSize, x + borderSize, y + height - 2);
		// Shifting right by one halves each channel, and the mask drops bits that crossed in from
		// the channel above: 0xC0C0C0 becomes 0x606060, and the quarter shade is 0x303030.
		g.setColor(color >> 1 & 0x7F7F7F);
		g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
		g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2);
		g.setColor(color >> 2 & 0x3F3F3F);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}
	/**
	 * Mirror of drawRaisedBox: the quarter and half shades go on the top and left, and the
	 * highlight goes on the inner bottom and right.
	 */
	public static void drawSunkenBox(Graphics g, int x, int y, int width, int height, int color, int color2, int borderSize)
	{
		g.setColor(color);
		g.fillRect(x, y, width, height);
		g.setColor(color >> 2 & 0x3F3F3F);
		g.drawLine(x, y, x + width - 2, y);
		g.drawLine(x, y, x, y + height - 2);
		g.setColor(color >> 1 & 0x7F7F7F);
		g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + height - 2);
		g.setColor(color2 == 16777215 ? 12303291 : 16777215);
		g.drawLine(x + 1, y + height - 1 - 1, x + width - 1 - 1, y + height - 1 - 1);
		g.drawLine(x + width - 1 - 1, y + 1, x + width - 1 - 1, y + height - 1 - 1);
	}

	/**
	 * Fills a right triangle with legs of size pixels into a row-major array of row width
	 * dstWidth, with its box's top-left at (x, y). No bounds are checked, so the box must fit in
	 * dstData. Corner 1 puts the right angle bottom-left, 2 bottom-right, 3 top-right and 4
	 * top-left, and any other value draws nothing. With size 3 and corner 1, the rows get 1, 2 and
	 * 3 pixels.
	 */
	public static void fillCornerTriangle(int x, int y, int size, int corner, int color, int dstWidth, int[] dstData)
	{
		int dstIndex = x + y * dstWidth;
		int offset;
		switch (corner)
		{
			case 1:
				for (int line = 0; line < size; line++)
					for (int col = 0; col < line + 1; col++)
					{
						offset = dstIndex + line * dstWidth + col;
						dstData[offset] = color;
					}
				break;
			case 2:
				for (int line = 0; line < size; line++)
					for (int col = size - 1 - line; col < size; col++)
					{
						offset = dstIndex + line * dstWidth + col;
						dstData[offset] = color;
					}
				break;
			case 3:
				for (int line = 0; line < size; line++)
					for (int col = line; col < size; col++)
					{
						offset = dstIndex + line * dstWidth + col;
						dstData[offset] = color;
					}
				break;
			case 4:
				for (int line = 0; line < size; line++)
					for (int col = 0; col < size - line; col++)
					{
						offset = dstIndex + line * dstWidth + col;
						dstData[offset] = color;
					}
				break;
		}
	}

	/**
	 * Plots only horizontal, vertical and exact 45-degree lines, both ends included; any other
	 * slope draws nothing.
	 */
	private static void plotLine(int x0, int y0, int x1, int y1, int color, int dstWidth, int[] dstData)
	{
		if (x0 == x1)
		{
			int h;
			int index;
			if (y1 < y0)
			{
				h = y0 - y1 + 1;
				index = x0 + y1 * dstWidth;
			}
			else
			{
				h = y1 - y0 + 1;
				index = x0 + y0 * dstWidth;
			}
			for (int i = 0; i < h; i++)
				dstData[index + i * dstWidth] = color;
		}
		else if (y0 == y1)
		{
			int w;
			int index;
			if (x1 < x0)
			{
				w = x0 - x1 + 1;
				index = x1 + y0 * dstWidth;
			}
			else
			{
				w = x1 - x0 + 1;
				index = x0 + y0 * dstWidth;
			}
			for (int i = 0; i < w; i++)
				dstData[index + i] = color;
		}
		else if (Math.abs(y1 - y0) == Math.abs(x1 - x0))
		{
			int length = Math.abs(y1 - y0) + 1;
			if (x0 > x1)
			{
				// start from the left end: swap the end points' rows
				x0 = x1;
				int tmp = y0;
				y0 = y1;
				y1 = tmp;
			}
			// When y1 is at least y0 the line runs down and right from (x0, y0). Otherwise it
			// starts on the top row y1 at column x0 + length - 1 and runs down and left, so (0, 4)
			// to (4, 0) sets (4, 0), (3, 1) and so on down to (0, 4).
			if (y1 >= y0)
			{
				int index = x0 + y0 * dstWidth;
				for (int i = 0; i < length; i++)
				{
					dstData[index + i * dstWidth + i] = color;
				}
			}
			else
			{
				int index = x0 + y1 * dstWidth;
				for (int i = 0; i < length; i++)
				{
					dstData[index + i * dstWidth + (length - 1 - i)] = color;
				}
			}
		}
	}

	/**
	 * Builds a bevelled solid triangle as an RGB image: shape 1 points up, 3 down, 2 left and 4
	 * right, and any other value leaves every pixel transparent. Returns null if image creation
	 * throws.
	 */
	public static Image createShapeImage(int size, int shape, int color1, int color2)
	{
		// -4473925 is opaque 0xBBBBBB and -1 is opaque white, the same choice as the box
		// highlight.
		int frameColor = color2 == 16777215 ? -4473925 : -1;
		int leftColor = (color1 >> 1 & 0x7F7F7F) | 0xFF000000;
		int rightColor = (color1 >> 2 & 0x3F3F3F) | 0xFF000000;
		// These colors are forced opaque; the array starts as zeros, which createRGBImage with
		// alpha processing treats as transparent, as it does the 16777215 (0x00FFFFFF) fills
		// below.
		int mainColor = color1 | 0xFF000000;
		// An even size is lowered by one so the apex has a middle pixel: size 10 becomes 9, giving
		// a 6 x 9 image with sz 4, or 9 x 6 for shapes 1 and 3.
		if ((size & 1) == 0) size--;
		int dstWidth = (size + 1) / 2 + 1;
		int dstHeight = size;
		if ((shape == 1) || (shape == 3))
		{
			int tmp = dstWidth;
			dstWidth = dstHeight;
			dstHeight = tmp;
		}
		int sz = (size - 1) / 2;
		int[] dstData = new int[dstWidth * dstHeight];
		if (shape == 1)
		{
			// The zero-alpha white fills keep the corners transparent, and the body is then drawn
			// as two mirrored halves that meet at column sz.
			fillCornerTriangle(0, 0, sz, 4, 16777215, dstWidth, dstData);
			fillCornerTriangle(sz + 1, 0, sz, 3, 16777215, dstWidth, dstData);
			fillCornerTriangle(0, 0, sz + 1, 2, mainColor, dstWidth, dstData);
			fillCornerTriangle(sz, 0, sz + 1, 1, mainColor, dstWidth, dstData);
			// The edges are traced with plotLine: the frame color goes on the lit side, and the
			// half and quarter shades on the far sides.
			plotLine(0, dstHeight - 2, sz - 1, 1, frameColor, dstWidth, dstData);
			plotLine(0 + 1, dstHeight - 2, dstWidth - 2, dstHeight - 2, leftColor, dstWidth, dstData);
			plotLine(sz, 0 + 1, dstWidth - 2, dstHeight - 2, leftColor, dstWidth, dstData);
			plotLine(sz, 0, dstWidth - 1, dstHeight - 2, rightColor, dstWidth, dstData);
			plotLine(0, dstHeight - 1, dstWidth - 1, dstHeight - 1, rightColor, dstWidth, dstData);
		}
		else if (shape == 3)
		{
			fillCornerTriangle(0, 2, sz, 1, 16777215, dstWidth, dstData);
			fillCornerTriangle(sz + 1, 2, sz, 2, 16777215, dstWidth, dstData);
			fillCornerTriangle(0, 1, sz + 1, 3, mainColor, dstWidth, dstData);
			fillCornerTriangle(sz, 1, sz + 1, 4, mainColor, dstWidth, dstData);
			plotLine(0, 0, dstWidth - 2, 0, frameColor, dstWidth, dstData);
			plotLine(0, 0 + 1, sz - 1, dstHeight - 2, frameColor, dstWidth, dstData);
			plotLine(sz, dstHeight - 2, dstWidth - 2, 0 + 1, leftColor, dstWidth, dstData);
			plotLine(sz, dstHeight - 1, dstWidth - 1, 0 + 1, rightColor, dstWidth, dstData);
			plotLine(dstWidth - 1, 0, dstWidth - 1, 0, rightColor, dstWidth, dstData);
		}
		else if (shape == 2)
		{
			fillCornerTriangle(0, 0, sz, 4, 16777215, dstWidth, dstData);
			fillCornerTriangle(0, sz + 1, sz, 1, 16777215, dstWidth, dstData);
			fillCornerTriangle(0, 0, sz + 1, 2, mainColor, dstWidth, dstData);
			fillCornerTriangle(0, sz, sz + 1, 3, mainColor, dstWidth, dstData);
			plotLine(0 + 1, sz - 1, dstWidth - 2, 0, frameColor, dstWidth, dstData);
			plotLine(0 + 1, sz, dstWidth - 2, dstHeight - 2, leftColor, dstWidth, dstData);
			plotLine(dstWidth - 2, 0 + 1, dstWidth - 2, dstHeight - 2, leftColor, dstWidth, dstData);
			plotLine(0, sz, dstWidth - 2, dstHeight - 1, rightColor, dstWidth, dstData);
			plotLine(dstWidth - 1, 0, dstWidth - 1, dstHeight - 1, rightColor, dstWidth, dstData);
		}
		else if (shape == 4)
		{
			fillCornerTriangle(2, 0, sz, 3, 16777215, dstWidth, dstData);
			fillCornerTriangle(2, sz, sz, 2, 16777215, dstWidth, dstData);
			fillCornerTriangle(1, 0, sz + 1, 1, mainColor, dstWidth, dstData);
			fillCornerTriangle(1, sz, sz + 1, 4, mainColor, dstWidth, dstData);
			plotLine(0, 0, 0, dstHeight - 1, frameColor, dstWidth, dstData);
			plotLine(0 + 1, 0 + 1, dstWidth - 2, sz, leftColor, dstWidth, dstData);
			plotLine(0 + 1, dstHeight - 2, dstWidth - 2, sz, leftColor, dstWidth, dstData);
			plotLine(0 + 1, 0, dstWidth - 1, sz, rightColor, dstWidth, dstData);
			plotLine(0 + 1, dstHeight - 1, dstWidth - 1, sz, rightColor, dstWidth, dstData);
		}
		Image image = null;
		try
		{
			image = Image.createRGBImage(dstData, dstWidth, dstHeight, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Moves each channel toward 255 by level / maxlevel of the distance left; white comes back
	 * unchanged, and any alpha byte is dropped. For 0x004080 with level 1 and maxlevel 2, red
	 * becomes 0 + 127, green 64 + 95 and blue 128 + 63, giving 0x7F9FBF. maxlevel must not be 0.
	 */
	public static int lightenColor(int color, int level, int maxlevel)
	{
		if (color == 16777215) return 16777215;
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color) & 0xFF;
		// The clamp matters only when level is greater than maxlevel.
		r = r + ((255 - r) * level / maxlevel); if (r > 255) r = 255;
		g = g + ((255 - g) * level / maxlevel); if (g > 255) g = 255;
		b = b + ((255 - b) * level / maxlevel); if (b > 255) b = 255;
		return ((r << 16) & 0xFF0000) | ((g << 8) & 0xFF00) | (b & 0xFF);
	}
}
