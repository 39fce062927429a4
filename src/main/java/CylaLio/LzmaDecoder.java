/*
 * Decodes an LZMA stream: setDecoderProperties reads the five-byte header and sizes the literal,
 * length and dictionary state, then decode pulls bits from the RangeDecoder and writes bytes into
 * the OutWindow dictionary. Every decision bit is decoded against an adaptive probability array
 * chosen by the current LzmaState value and the low bits of the output position. Literals are
 * decoded by a LiteralCoder sub-coder picked from the position and previous byte; matches take
 * their length from a LengthDecoder and their distance from either the four recent distances or
 * the slot and direct-bit decoders. resetState at the start of each decode call resets all
 * probabilities, so state does not carry over between calls.
 */
package CylaLio;

public class LzmaDecoder
{
	class LiteralCoder
	{
		class LiteralDecoder
		{
			/**
			 * 768 entries: indexes 1 to 255 serve plain literals, 256 to 767 the two match-bit
			 * halves used by decodeMatched.
			 */
			short[] probs;
			public LiteralDecoder()
			{
				this.probs = new short[768];
			}
			public void reset()
			{
				RangeDecoder.initProbs(this.probs);
			}
			public byte decodeNormal(RangeDecoder rangeDecoder) throws java.io.IOException
			{
				// The leading 1 marks how many bits are in; after eight bits symbol is in 256..511
				// and the byte cast drops it, e.g. bits 01000001 give 0x141 and return 0x41.
				int symbol = 1;
				do
					symbol = (symbol << 1) | rangeDecoder.decodeBit(this.probs, symbol);
				while (symbol < 0x100);
				return (byte)symbol;
			}
			/**
			 * Used right after a match: bits are predicted from the byte at the last distance
			 * until a decoded bit differs, then decoding continues as a plain literal.
			 */
			public byte decodeMatched(RangeDecoder rangeDecoder, byte matchByte) throws java.io.IOException
			{
				int symbol = 1;
				while (true)
				{
					int matchBit = (matchByte >> 7) & 1;
					matchByte <<= 1;
					// Match bit 0 selects probabilities from 256, match bit 1 from 512.
					int bit = rangeDecoder.decodeBit(this.probs, ((1 + matchBit) << 8) + symbol);
					symbol = (symbol << 1) | bit;
					if (matchBit != bit) break;
					if (symbol >= 0x100) break;
				}
				while (symbol < 0x100)
					symbol = (symbol << 1) | rangeDecoder.decodeBit(this.probs, symbol);
				return (byte)symbol;
			}
		}
		LiteralDecoder[] coders;
		int lc;
		int lp;
		int mask;
		public LiteralCoder()
		{
		}
		/**
		 * Builds 2^(lc+lp) sub-coders; a call with unchanged values keeps the existing ones. Note
		 * the argument order is position bits first.
		 */
		public void initialize(int numPosBits, int numPrevBits)
		{
			if (this.coders != null && this.lc == numPrevBits && this.lp == numPosBits)
				return;
			this.lp = numPosBits;
			this.mask = (1 << numPosBits) - 1;
			this.lc = numPrevBits;
			int numStates = 1 << (this.lc + this.lp);
			this.coders = new LiteralDecoder[numStates];
			for (int i = 0; i < numStates; ++i)
				this.coders[i] = new LiteralDecoder();
		}
		public void reset()
		{
			int numStates = 1 << (this.lc + this.lp);
			for (int i = 0; i < numStates; ++i)
				this.coders[i].reset();
		}
		LiteralDecoder getSubCoder(int pos, byte prevByte)
		{
			// Index is the low lp bits of the position shifted left by lc, plus the top lc bits of
			// the previous byte; e.g. lc=3, lp=0, prevByte 0xE5 selects sub-coder 7.
			return this.coders[((pos & this.mask) << this.lc) + ((prevByte & 0xFF) >>> (8 - this.lc))];
		}
	}
	class LengthDecoder
	{
		short[] choice;
		BitTreeDecoder[] lowCoder;
		BitTreeDecoder[] midCoder;
		BitTreeDecoder highCoder;
		int numPosStates;
		public LengthDecoder()
		{
			this.choice = new short[2];
			this.lowCoder = new BitTreeDecoder[16];
			this.midCoder = new BitTreeDecoder[16];
			this.highCoder = new BitTreeDecoder(8);
			this.numPosStates = 0;
		}
		/**
		 * Only grows; the 16-entry arrays cover pb up to 4, i.e. 16 position states.
		 */
		public void growPosStates(int currentPositions)
		{
			while (this.numPosStates < currentPositions)
			{
				this.lowCoder[this.numPosStates] = new BitTreeDecoder(3);
				this.midCoder[this.numPosStates] = new BitTreeDecoder(3);
				this.numPosStates += 1;
			}
		}
		public void reset()
		{
			RangeDecoder.initProbs(this.choice);
			for (int i = 0; i < this.numPosStates; ++i)
			{
				this.lowCoder[i].init();
				this.midCoder[i].init();
			}
			this.highCoder.init();
		}
		/**
		 * Returns 0..7 from the low coder, 8..15 from the mid coder or 16..271 from the high
		 * coder; callers add 2.
		 */
		public int decode(RangeDecoder rangeDecoder, int posState) throws java.io.IOException
		{
			if (rangeDecoder.decodeBit(this.choice, 0) == 0)
				return this.lowCoder[posState].decode(rangeDecoder);
			int len = 8;
			if (rangeDecoder.decodeBit(this.choice, 1) == 0)
				len += this.midCoder[posState].decode(rangeDecoder);
			else
				len += 8 + this.highCoder.decode(rangeDecoder);
			return len;
		}
	}
	OutWindow window;
	RangeDecoder rangeDecoder;
	/**
	 * 192 entries = 12 states times up to 16 position states, indexed by (state << 4) + posState.
	 */
	short[] isMatchProbs;
	short[] isRepProbs;
	short[] isRepG0Probs;
	short[] isRepG1Probs;
	short[] isRepG2Probs;
	short[] isRep0LongProbs;
	/**
	 * One distance-slot tree per length bucket chosen by LzmaState.lenToPosState.
	 */
	BitTreeDecoder[] posSlotDecoders;
	short[] posDecoders;
	BitTreeDecoder alignDecoder;
	LengthDecoder lenDecoder;
	LengthDecoder repLenDecoder;
	LiteralCoder literalDecoder;
	int dictionarySize;
	int windowSize;
	int posMask;
	public LzmaDecoder()
	{
		this.window = new OutWindow();
		this.rangeDecoder = new RangeDecoder();
		this.isMatchProbs = new short[192];
		this.isRepProbs = new short[12];
		this.isRepG0Probs = new short[12];
		this.isRepG1Probs = new short[12];
		this.isRepG2Probs = new short[12];
		this.isRep0LongProbs = new short[192];
		this.posSlotDecoders = new BitTreeDecoder[4];
		this.posDecoders = new short[114];
		this.alignDecoder = new BitTreeDecoder(4);
		this.lenDecoder = new LengthDecoder();
		this.repLenDecoder = new LengthDecoder();
		this.literalDecoder = new LiteralCoder();
		// -1 forces the first setDictionarySize call to create the window.
		this.dictionarySize = -1;
		this.windowSize = -1;
		for (int i = 0; i < 4; ++i)
			this.posSlotDecoders[i] = new BitTreeDecoder(6);
	}
	boolean setDictionarySize(int dictionarySize)
	{
		if (dictionarySize < 0)
			return false;
		if (this.dictionarySize != dictionarySize)
		{
			this.dictionarySize = dictionarySize;
			// The window has at least 4096 bytes even for a tiny dictionary; windowSize keeps the
			// smaller value for the distance check in decode.
			this.windowSize = Math.max(this.dictionarySize, 1);
			this.window.create(Math.max(this.windowSize, 4096));
		}
		return true;
	}
	/**
	 * Rejects lc above 8, lp above 4 or pb above 4; setDecoderProperties never passes negatives.
	 */
	boolean setProperties(int lc, int lp, int pb)
	{
		if (lc > 8 || lp > 4 || pb > 4)
			return false;
		this.literalDecoder.initialize(lp, lc);
		int numPosStates = 1 << pb;
		this.lenDecoder.growPosStates(numPosStates);
		this.repLenDecoder.growPosStates(numPosStates);
		// posMask keeps the low pb bits of the output position, e.g. pb=2 gives mask 3.
		this.posMask = numPosStates - 1;
		return true;
	}
	void resetState() throws java.io.IOException
	{
		this.window.init(false);
		RangeDecoder.initProbs(this.isMatchProbs);
		RangeDecoder.initProbs(this.isRep0LongProbs);
		RangeDecoder.initProbs(this.isRepProbs);
		RangeDecoder.initProbs(this.isRepG0Probs);
		RangeDecoder.initProbs(this.isRepG1Probs);
		RangeDecoder.initProbs(this.isRepG2Probs);
		RangeDecoder.initProbs(this.posDecoders);
		this.literalDecoder.reset();
		for (int i = 0; i < 4; ++i)
			this.posSlotDecoders[i].init();
		this.lenDecoder.reset();
		this.repLenDecoder.reset();
		this.alignDecoder.init();
		this.rangeDecoder.init();
	}
	/**
	 * A negative outSize decodes until the end marker; otherwise it stops once outSize bytes are
	 * produced. Returns false on a corrupt distance.
	 */
	public boolean decode(java.io.InputStream inStream, java.io.OutputStream outStream, long outSize) throws java.io.IOException
	{
		this.rangeDecoder.setStream(inStream);
		this.window.setStream(outStream);
		this.resetState();
		int state = LzmaState.initState();
		// The four most recent match distances, each stored as distance minus one.
		int rep0 = 0;
		int rep1 = 0;
		int rep2 = 0;
		int rep3 = 0;
		long nowPos64 = 0L;
		byte prevByte = 0;
		while (outSize < 0L || nowPos64 < outSize)
		{
			int posState = (int)nowPos64 & this.posMask;
			if (this.rangeDecoder.decodeBit(this.isMatchProbs, (state << 4) + posState) == 0)
			{
				LiteralCoder.LiteralDecoder subDecoder = this.literalDecoder.getSubCoder((int)nowPos64, prevByte);
				// After a match or rep the next literal is decoded against the byte at rep0.
				if (!LzmaState.isLiteralState(state))
					prevByte = subDecoder.decodeMatched(this.rangeDecoder, this.window.getByte(rep0));
				else
					prevByte = subDecoder.decodeNormal(this.rangeDecoder);
				this.window.putByte(prevByte);
				state = LzmaState.updateAfterLiteral(state);
				nowPos64++;
			}
			else
			{
				int len;
				if (this.rangeDecoder.decodeBit(this.isRepProbs, state) == 1)
				{
					len = 0;
					if (this.rangeDecoder.decodeBit(this.isRepG0Probs, state) == 0)
					{
						// A zero bit here is a short rep: one byte copied from rep0.
						if (this.rangeDecoder.decodeBit(this.isRep0LongProbs, (state << 4) + posState) == 0)
						{
							state = LzmaState.updateAfterShortRep(state);
							len = 1;
						}
					}
					else
					{
						// The chosen older distance moves to the front and the ones before it
						// shift down, e.g. choosing rep1 swaps rep0 and rep1.
						int distance;
						if (this.rangeDecoder.decodeBit(this.isRepG1Probs, state) == 0)
						{
							distance = rep1;
						}
						else
						{
							if (this.rangeDecoder.decodeBit(this.isRepG2Probs, state) == 0)
								distance = rep2;
							else
							{
								distance = rep3;
								rep3 = rep2;
							}
							rep2 = rep1;
						}
						rep1 = rep0;
						rep0 = distance;
					}
					if (len == 0)
					{
						len = this.repLenDecoder.decode(this.rangeDecoder, posState) + 2;
						state = LzmaState.updateAfterRep(state);
					}
				}
				else
				{
					// A new match pushes the recent distances down; the old rep3 is dropped.
					rep3 = rep2;
					rep2 = rep1;
					rep1 = rep0;
					len = 2 + this.lenDecoder.decode(this.rangeDecoder, posState);
					state = LzmaState.updateAfterMatch(state);
					int posSlot = this.posSlotDecoders[LzmaState.lenToPosState(len)].decode(this.rangeDecoder);
					// Slots 0 to 3 are the distance itself; higher slots give a base plus extra
					// bits, e.g. slot 7 has two extra bits and base 3 << 2 = 12.
					if (posSlot >= 4)
					{
						int numDirectBits = (posSlot >> 1) - 1;
						rep0 = (2 | (posSlot & 1)) << numDirectBits;
						// Slots below 14 read all extra bits through reverse bit trees in
						// posDecoders; larger slots read direct bits plus four aligned bits.
						if (posSlot < 14)
							rep0 += BitTreeDecoder.reverseDecodeFrom(this.posDecoders,
									rep0 - posSlot - 1, this.rangeDecoder, numDirectBits);
						else
						{
							rep0 += (this.rangeDecoder.decodeDirectBits(numDirectBits - 4) << 4);
							rep0 += this.alignDecoder.reverseDecode(this.rangeDecoder);
							if (rep0 < 0)
							{
								// A distance of all ones (-1 here) is the end marker and ends
								// decoding normally.
								if (rep0 == -1)
									break;
								return false;
							}
						}
					}
					else
						rep0 = posSlot;
				}
				// A distance must point inside both the bytes already produced and the window;
				// otherwise the data is rejected.
				if (rep0 >= nowPos64 || rep0 >= this.windowSize)
					return false;
				this.window.copyBlock(rep0, len);
				nowPos64 += len;
				// The last copied byte becomes the context for the next literal.
				prevByte = this.window.getByte(0);
			}
		}
		// Streams are flushed and released only on this path; the false returns above skip it.
		this.window.flush();
		this.window.releaseStream();
		this.rangeDecoder.releaseStream();
		return true;
	}
	public boolean setDecoderProperties(byte[] properties)
	{
		if (properties.length < 5)
			return false;
		// The first byte packs (pb * 5 + lp) * 9 + lc; e.g. 0x5D = 93 gives lc=3, lp=0, pb=2.
		int val = properties[0] & 0xFF;
		int lc = val % 9;
		int remainder = val / 9;
		int lp = remainder % 5;
		int pb = remainder / 5;
		int dictionarySize = 0;
		// Bytes 1 to 4 are the dictionary size, little-endian; a top byte of 0x80 or more makes it
		// negative, which setDictionarySize rejects.
		for (int i = 0; i < 4; ++i)
			dictionarySize += (properties[1 + i] & 0xFF) << (i * 8);
		if (!this.setProperties(lc, lp, pb))
			return false;
		return this.setDictionarySize(dictionarySize);
	}
}
