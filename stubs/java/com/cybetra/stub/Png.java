package com.cybetra.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Part of the stub server: placeholder images, a solid 64 x 64 square coloured from the name, and invite cards. */
final class Png {
	static byte[] square(String name) {
		int size = 64;
		int[] pixels = new int[size * size];
		java.util.Arrays.fill(pixels, name.hashCode() & 0xFFFFFF | 0x404040);
		return encode(size, size, pixels);
	}

	/** An invite card: the QR code of text, black on white, 256 x 256. */
	static byte[] qr(String text) {
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
		int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0 : 0xFFFFFF;
			}
		}
		return encode(matrix.getWidth(), matrix.getHeight(), pixels);
	}

	private static byte[] encode(int width, int height, int[] pixels) {
		byte[] raw = new byte[height * (width * 3 + 1)];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * (width * 3 + 1) + 1 + x * 3, rgb = pixels[y * width + x];
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes());
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
