/*
 * Base for byte encoders that write their output into a growable buffer and read it back. process
 * clears the state, feeds the whole input to the subclass's encode, then calls encode again with
 * length -1. It then copies pos bytes out through read, which releases the buffer once everything
 * has been read. Subclasses grow the buffer with ensureCapacity before writing at pos.
 */
package app.codec;

import app.text.CharsetHelper;

/**
 * 缓冲区
 */
public abstract class ByteCodec
{
	protected byte[] buffer;
	protected int pos;
	private int readPos;
	protected boolean eof;
	protected int modulus;
	protected int modAccum;
	protected final byte PAD = '=';
	private final int lineLength;
	private final int unitSize;
	protected final int bufferAlign;
	private final int chunkSize;

	// 构造
	protected ByteCodec(int lineLength, int unitSize, int bufferSize, int chunkSize)
	{
		this.lineLength = lineLength;
		this.unitSize = unitSize;
		// Rounds bufferSize down to a multiple of unitSize: 77 with unitSize 4 gives 76. The
		// result is zero when bufferSize or chunkSize is not positive.
		this.bufferAlign = ((bufferSize <= 0) || (chunkSize <= 0) ? 0 : bufferSize / unitSize * unitSize);
		this.chunkSize = chunkSize;
	}

	/**
	 * 分配
	 */
	private void allocate()
	{
		// The first call allocates getDefaultBufferSize bytes and rewinds both positions. Later
		// calls double the array, for example 8192 to 16384, and keep the bytes already written.
		byte[] currentBuffer = this.buffer;
		if (currentBuffer == null)
		{
			this.buffer = new byte[getDefaultBufferSize()];
			// 起始位置
			pos = 0;
			readPos = 0;
		}
		else
		{
			// 增长为2倍
			byte[] newBuffer = new byte[currentBuffer.length << 1];
			System.arraycopy(currentBuffer, 0, newBuffer, 0, currentBuffer.length);
			this.buffer = newBuffer;
		}
	}

	// 重置
	private void reset()
	{
		this.buffer = null;
		this.pos = 0;
		this.readPos = 0;
		this.modulus = 0;
		this.modAccum = 0;
		this.eof = false;
	}

	/**
	 * 获取内部缓冲区的空间，如果不足，创建新的缓冲区并扩大为2倍大小
	 */
	protected void ensureCapacity(int expectCapacity)
	{
		byte[] currentBuffer = this.buffer;
		if ((currentBuffer == null) || (currentBuffer.length < pos + expectCapacity))
		{
			allocate();
		}
	}

	// 将input中的数据读取到缓冲区中
	abstract void encode(byte[] input, int inputPos, int inputAvail);

	// 判断字节是否合法
	protected abstract boolean isValidByte(byte paramByte);

	// 获取可读数据
	int available()
	{
		byte[] currentBuffer = this.buffer;
		return currentBuffer != null ? this.pos - this.readPos : 0;
	}

	/**
	 * 读取缓冲区数据到dest，其中pos表示起始位置，len表示最多读取的长度
	 * <p>
	 * 数据全部读取后释放缓冲区
	 */
	int read(byte[] dest, int pos, int len)
	{
		if (buffer != null)
		{
			int readLen = Math.min(available(), len);
			System.arraycopy(buffer, readPos, dest, pos, readLen);
			// The pos parameter shadows the field, so this.pos here is the write position. Once
			// readPos catches up, the buffer is dropped, and later calls return -1 after eof or 0
			// otherwise.
			if ((readPos += readLen) >= this.pos)
			{
				buffer = null;
			}
			return readLen;

		}
		else
		{
			return eof ? -1 : 0;
		}
	}

	/**
	 * 编码
	 */
	public byte[] encodeString(String input)
	{
		return process(CharsetHelper.toBytes(input));
	}

	/**
	 * 默认缓冲区大小
	 */
	protected int getDefaultBufferSize()
	{
		return 8192;
	}

	/**
	 * 编码之后的byte数组
	 */
	public byte[] process(byte[] input)
	{
		reset();
		if ((input == null) || (input.length == 0))
		{
			// Null or empty input comes back as the same reference, without any encoding.
			return input;
		}
		encode(input, 0, input.length);
		encode(input, 0, -1);
		byte[] resultAry = new byte[pos];
		read(resultAry, 0, resultAry.length);
		return resultAry;
	}

	// 判断数据是否能编码，字节等于PAD或者为合法字符
	protected boolean hasEncodable(byte[] bytes)
	{
		if (bytes == null)
		{
			return false;
		}
		// Stops at the first byte that equals PAD or passes isValidByte. Null input, or input
		// where no byte qualifies, gives false.
		for (byte b : bytes)
		{
			if ((PAD == b) || (isValidByte(b)))
			{
				return true;
			}
		}
		return false;
	}
}
