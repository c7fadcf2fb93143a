/*
 * Reads files from a chip through an AbstractPassportService and turns their raw bytes into parsed
 * objects for the ICAO_MRTD and EU_EDL document types, with each parser choosing jmrtd classes or
 * the local lds classes by document type. readFileBytes fetches a whole file, and readCardAccess
 * and readCardSecurity wrap it with an interruption check before any card traffic. The parse and
 * read methods return a ResultHolder pairing the raw bytes with the parsed object, or with null
 * when parsing failed. getDataGroupNumbers expects the object that parseDocument produced for the
 * same document type, getDataGroupTag maps each number to a file identifier to read, and
 * parseDataGroup decodes the bytes read.
 */
package passport.reader;

import lds.CategoryEntry;
import lds.ComFile;
import lds.Dg11File;
import lds.Dg12File;
import lds.Dg1File;
import lds.Dg5File;
import lds.MrzInfo;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.tlv.TLVInputStream;
import org.bouncycastle.util.encoders.Hex;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.DisplayedImageInfo;
import org.jmrtd.lds.ImageInfo;
import org.jmrtd.lds.LDSFileUtil;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG3File;
import org.jmrtd.lds.icao.DG4File;
import org.jmrtd.lds.icao.DG7File;
import passport.apdu.AbstractPassportService;
import passport.model.DocumentType;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.jmrtd.lds.SecurityInfo;

/**
 * Holds only static members, so it is used without an instance.
 */
public abstract class MrtdDocumentUtil {
	/** Logger. */
	public static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd");

	/**
	 * Every group list is unmodifiable, so add or remove calls throw
	 * UnsupportedOperationException; the values are boxed Integers, so contains with an int
	 * argument matches.
	 */
	public static final List ACCESS_RESTRICTED_GROUPS = Collections.unmodifiableList(
			Arrays.asList(3, 4)
	);

	/**
	 * Together with ACCESS_RESTRICTED_GROUPS this covers the same numbers 1 to 16 as
	 * ALL_DATA_GROUPS, with no overlap.
	 */
	public static final List NON_RESTRICTED_GROUPS = Collections.unmodifiableList(
			Arrays.asList(1, 2, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16)
	);

	/**
	 * Collections.EMPTY_LIST is shared and immutable like the other lists.
	 */
	public static final List EMPTY_GROUPS = Collections.EMPTY_LIST;

	public static final List ALL_DATA_GROUPS = Collections.unmodifiableList(
			Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16)
	);

	/**
	 * isProgressivelyReadGroup uses this list for ICAO_MRTD documents.
	 */
	public static final List BIOMETRIC_GROUPS = Collections.unmodifiableList(
			Arrays.asList(2, 3, 4)
	);

	/**
	 * isProgressivelyReadGroup uses this list for EU_EDL documents.
	 */
	public static final List RESERVED_GROUPS = Collections.unmodifiableList(
			Arrays.asList(6)
	);

	/**
	 * Parses the COM file; a parse failure is logged and the raw bytes come back with a null
	 * parsed value, while an unsupported document type throws before any parsing.
	 */
	public static ResultHolder parseDocument(DocumentType documentType, byte[] contents, TraceLog traceLog) {
		Object parsed = null;
		switch (documentType) {
			case ICAO_MRTD:
				try{
					parsed = new COMFile(new ByteArrayInputStream(contents));
				}
				catch (Exception e) {
					traceLog.logThrowable(ReadingErrorMessage.READ_COM_CANNOT_INTERPRET, e);
				}
				break;
			case EU_EDL:
				try {
					parsed = new ComFile(new ByteArrayInputStream(contents));
				}
				catch (Exception e) {
					traceLog.logThrowable(ReadingErrorMessage.READ_COM_CANNOT_INTERPRET, e);
				}
				break;
			default:
				throw new IllegalArgumentException("Unsupported document type " + documentType);
		}
		// The raw bytes are kept even when parsing failed, so callers can still store or show
		// them.
		return new ResultHolder(contents, parsed);
	}

	/**
	 * Both supported document types share the jmrtd security object parser.
	 */
	public static ResultHolder parseSecurityObject(DocumentType documentType, byte[] contents, TraceLog traceLog) {
		switch (documentType) {
			case ICAO_MRTD:
			case EU_EDL:
				SODFile parsed = null;
				try {
					// Calling getDataGroupHashes right after construction means an exception from
					// it also lands in the catch below.
					parsed = new SODFile(new ByteArrayInputStream(contents));
					// A security object that fails validation is reported and not returned
					parsed.getDataGroupHashes();
				}
				catch (Exception e) {
					traceLog.logThrowable(ReadingErrorMessage.READ_SOD_CANNOT_INTERPRET, e);
					// Resets parsed in case the constructor succeeded and only the hash lookup
					// threw.
					parsed = null;
				}
				return new ResultHolder(contents, parsed);
			default:
				throw new IllegalArgumentException("Unsupported document type " + documentType);
		}
	}

	/**
	 * Returns the whole file as one array; read errors and close errors propagate to the caller.
	 */
	public static byte[] readFileBytes(AbstractPassportService service, short tag) throws IOException, CardServiceException {
		CardFileInputStream in = null;
		DataInputStream dataIn = null;
		try {
			in = service.readFile(tag, 223);
			// The buffer size comes from the length the card file stream reports, so it is sized
			// before any content is read.
			byte[] data = new byte[in.getLength()];
			dataIn = new DataInputStream(in);
			// readFully throws EOFException if the stream ends before the buffer is full, so a
			// short read never yields a partly zero array.
			dataIn.readFully(data);
			return data;
		} finally {
			if (dataIn != null) {
				dataIn.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Returns null when the reader is interrupted or the connection was lost, a holder with null
	 * bytes and null parsed value when the file could not be read otherwise, and a holder with
	 * bytes and a possibly null CardAccessFile after parsing.
	 */
	public static ResultHolder readCardAccess(
			AbstractPassportService service,
			ReaderStatus status,
			TraceLog traceLog) {
		if (status.isTerminal()) {
			// Interrupted
			return null;
		}
		byte[] contents;
		try {
			contents = readFileBytes(service, (short) 0x011C);
		} catch (Exception e) {
			traceLog.logThrowable(ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_CANNOT_READ_CARD_ACCESS_FILE, e);
			// A lost connection gives null, like an interruption, so the caller can stop rather
			// than treat the file as merely missing.
			if (service.isConnectionLost(e)) {
				return null;
			}
			return new ResultHolder(null, null);
		}
		CardAccessFile parsed = null;
		try {
			HashSet<SecurityInfo> securityInfos = new HashSet<>();
			// If the top-level object is not an ASN.1 set the cast throws, which the outer catch
			// logs, leaving parsed null while the bytes are still returned.
			ASN1Set set = (ASN1Set) new ASN1InputStream(new ByteArrayInputStream(contents)).readObject();
			for (int i = 0; i < set.size(); i++) {
				ASN1Primitive primitive = set.getObjectAt(i).toASN1Primitive();
				try {
					// Entries that return null or throw are dropped one by one, so a single bad
					// entry does not discard the rest of the set.
					SecurityInfo info = SecurityInfo.getInstance(primitive);
					if (info != null) {
						securityInfos.add(info);
					}
				} catch (Exception e) {
					// Entries that cannot be parsed are skipped
				}
			}
			// Built from a HashSet, so duplicate SecurityInfo entries collapse into one.
			parsed = new CardAccessFile(securityInfos);
		} catch (Exception e) {
			traceLog.logThrowable(ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_CANNOT_PARSE_CARD_ACCESS_FILE, e);
		}
		return new ResultHolder(contents, parsed);
	}

	/**
	 * Unlike readCardAccess, read failures are thrown to the caller here; only parse failures are
	 * swallowed and leave parsed null.
	 */
	public static ResultHolder readCardSecurity(
			AbstractPassportService service,
			ReaderStatus status) throws IOException, CardServiceException  {
		LOGGER.info("Inspecting card security file");
		byte[] contents;
		if (status.isTerminal()) {
			// Interrupted
			LOGGER.info("Not reading EF.CardSecurity, interrupted.");
			return null;
		} else {
			contents = readFileBytes(service, (short) 0x011D);
		}
		CardSecurityFile parsed = null;
		try {
			parsed = new CardSecurityFile(new ByteArrayInputStream(contents));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Could not parse CardSecurity file", e);
		}
		return new ResultHolder(contents, parsed);
	}

	/**
	 * The contents must be the parsed COM object for the same document type, a COMFile for
	 * ICAO_MRTD or a ComFile for EU_EDL, or the cast throws ClassCastException.
	 */
	public static List getDataGroupNumbers(DocumentType docType, Object contents) {
		if (contents == null) {
			// A null COM object, for example after a failed parseDocument, yields an empty
			// immutable list rather than an exception.
			return Collections.EMPTY_LIST;
		}
		switch (docType) {
			case ICAO_MRTD:
				int[] tags = ((COMFile) contents).getTagList();
				ArrayList numbers = new ArrayList<Integer>(tags.length);
				for (int tag : tags) {
					try {
						// Tags whose lookup throws NumberFormatException are logged and left out,
						// so the result can hold fewer numbers than the tag list.
						numbers.add(LDSFileUtil.lookupDataGroupNumberByTag(tag));
					}
					catch (NumberFormatException e) {
						LOGGER.log(Level.WARNING, "Could not find DG number for tag: " + Integer.toHexString(tag), e);
					}
				}
				ArrayList result = new ArrayList<Integer>(numbers);
				// Sorted ascending, so the numbers come out in group order whatever the tag order
				// in the COM file.
				Collections.sort(result);
				return result;
			case EU_EDL:
				return (((ComFile) contents).getDataGroupNumbers());
			default:
				throw new IllegalArgumentException("Unsupported document type " + docType);
		}
	}

	/**
	 * Returns null only for null ICAO_MRTD contents; numbers without a parser come back as the
	 * unchanged byte array, so callers must check the returned type.
	 */
	public static Object parseDataGroup(DocumentType docType, int number, byte[] contents) throws IOException {
		switch (docType) {
			case ICAO_MRTD:
				// For EU_EDL there is no such check, so null contents reach the
				// ByteArrayInputStream constructor.
				if (contents == null) return null;
				InputStream in = new ByteArrayInputStream(contents);
				switch (number) {
					case 1:
						return new DG1File(in);
					case 2:
						return new DG2File(in);
					case 3:
						return new DG3File(in);
					case 4:
						return new DG4File(in);
					case 7:
						DG7File dis = new DG7File(in);
						// jmrtd gives an empty list, never null, so this loop and later readers never
						// see null. jmrtd accepts only the signature-or-mark display tag in DG7.
						// Every image must fit the displayed image tag of the data group
						for (Object item : dis.getImages()) {
							ImageInfo info = (ImageInfo) item;
							if (info == null) {
								throw new IllegalArgumentException("Found a null image info");
							}
							switch (info.getType()) {
								case 0:
									if (DisplayedImageInfo.DISPLAYED_SIGNATURE_OR_MARK_TAG != 0x5F40) {
										throw new IllegalArgumentException("'Signature or usual mark' image cannot be part of a 'Portrait' displayed image datagroup");
									}
									break;
								case 1:
									if (DisplayedImageInfo.DISPLAYED_SIGNATURE_OR_MARK_TAG != 0x5F43) {
										throw new IllegalArgumentException("'Portrait' image cannot be part of a 'Signature or usual mark' displayed image datagroup");
									}
									break;
								default:
									LOGGER.warning("Unsupported image type");
									break;
							}
						}
						return dis;
					case 11:
						return new DG11File(in);
					case 12:
						return new DG12File(in);
					case 14:
						return new DG14File(in);
					case 15:
						return new DG15File(in);
				}
				// Reached for ICAO_MRTD groups 5, 6, 8, 9, 10, 13 and 16, which are returned
				// undecoded.
				return contents;
			case EU_EDL:
				in = new ByteArrayInputStream(contents);
				int tag;
				switch (number) {
					case 1:
						// The EU_EDL layout read below is an outer 0x61 wrapper, an 0x5F01 raw
						// string, an 0x5F02 nested block of fields, then a 0x7F63 block with an
						// integer count and that many category entries.
						Dg1File f1 = new Dg1File();
						f1.mrzInfo = null;

						TLVInputStream tlv1 = new TLVInputStream(in);

						// Each element must be read in readTag, readLength, readValue order;
						// skipping a step leaves the stream at the wrong position for the next
						// tag.
						tag = tlv1.readTag();
						if (tag != 0x61) {
							throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x61) + ", found " + Integer.toHexString(tag));
						}
						tlv1.readLength();
						tag = tlv1.readTag();
						if (tag != 0x5F01) {
							throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x5F01) + ", found " + Integer.toHexString(tag));
						}
						tlv1.readLength();
						byte[] mrzBytes = tlv1.readValue();
						f1.rawData = new String(mrzBytes, StandardCharsets.ISO_8859_1);
						tag = tlv1.readTag();
						if (tag != 0x5F02) {
							throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x5F02) + ", found " + Integer.toHexString(tag));
						}
						tlv1.readLength();
						// The value of 0x5F02 is parsed from its own stream, so the end of this
						// nested block shows up as an EOFException without ending the outer
						// stream.
						byte[] data = tlv1.readValue();
						ByteArrayInputStream in2 = new ByteArrayInputStream(data);
						Logger mrzLogger = MrzInfo.logger;
						MrzInfo mrzInfo = new MrzInfo();
						mrzInfo.issuingState = null;
						mrzInfo.surname = null;
						mrzInfo.givenNames = null;
						mrzInfo.dateOfBirth = null;
						mrzInfo.placeOfBirth = null;
						mrzInfo.issueDate = null;
						mrzInfo.expiryDate = null;
						mrzInfo.issuingAuthority = null;
						mrzInfo.documentNumber = null;
						TLVInputStream tlv2 = new TLVInputStream(in2);
						try {
							// Fields are read until the nested data ends
							while (true) {
								int tag2 = tlv2.readTag();
								tlv2.readLength();
								byte[] value = tlv2.readValue();
								switch (tag2) {
									case 0x5F03:
										mrzInfo.issuingState = new String(value, StandardCharsets.ISO_8859_1);
										break;
									case 0x5F04:
										mrzInfo.surname = new String(value, StandardCharsets.ISO_8859_1);
										break;
									case 0x5F05:
										mrzInfo.givenNames = new String(value, StandardCharsets.ISO_8859_1);
										break;
									case 0x5F06:
										try {
											// The date bytes are turned into hex digits and read
											// as day, month, year; for example bytes 01 02 19 90
											// give "01021990", which parses as 1 February 1990,
											// and a parse failure leaves dateOfBirth null.
											mrzInfo.dateOfBirth = new SimpleDateFormat("ddMMyyyy").parse(Hex.toHexString(value));
										} catch (ParseException e) {
											mrzLogger.log(Level.WARNING, "Parsing of birth date failed", e.getMessage());
										}
										break;
									case 0x5F07:
										mrzInfo.placeOfBirth = new String(value, StandardCharsets.ISO_8859_1);
										break;
									case 0x5F0A:
										// Issue and expiry dates are kept as their hex digit
										// strings and not parsed.
										mrzInfo.issueDate = Hex.toHexString(value);
										break;
									case 0x5F0B:
										mrzInfo.expiryDate = Hex.toHexString(value);
										break;
									case 0x5F0C:
										mrzInfo.issuingAuthority = new String(value, StandardCharsets.ISO_8859_1);
										break;
									case 0x5F0E:
										mrzInfo.documentNumber = new String(value, StandardCharsets.ISO_8859_1);
										break;
									default:
										mrzLogger.warning("Found unrecognised TLV field with tag " + Integer.toHexString(tag2));
										break;
								}
							}
						} catch (EOFException e) {
							// The while loop only ends by an exception, so mrzInfo and the
							// category entries are set only here; any other exception leaves this
							// method with no result.
							mrzLogger.log(Level.FINE, "Expected end of file", e);
							f1.mrzInfo = mrzInfo;
							in2.close();
							tag = tlv1.readTag();
							if (tag != 0x7F63) {
								throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x7F63) + ", found " + Integer.toHexString(tag));
							}
							tlv1.readLength();
							tag = tlv1.readTag();
							if (tag != 2) {
								throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(2) + ", found " + Integer.toHexString(tag));
							}
							tlv1.readLength();
							data = tlv1.readValue();
							// The first byte of the integer value gives the number of category
							// entries that follow in the outer stream.
							int fieldCount = data[0];
							f1.fieldList = new ArrayList<CategoryEntry>(fieldCount);
							for (int i = 0; i < fieldCount; ++i) {
								try {
									// Each CategoryEntry reads directly from the outer stream; one
									// that fails is logged and the loop goes on with the next
									// count.
									CategoryEntry categoryEntry = new CategoryEntry(tlv1);
									f1.fieldList.add(categoryEntry);
								} catch (Exception categoryError) {
									Dg1File.logger.log(Level.FINE, "Exception parsing category", categoryError);
								}
							}
						}
						return f1;
					case 5:
						// The layout read is an outer 0x67 wrapper, an 0x89 element whose first
						// byte is the image type, then 0x5F43 holding the image bytes.
						Dg5File dg5file = new Dg5File();
						dg5file.data = null;
						dg5file.type = 0;
						dg5file.description = null;

						TLVInputStream tlvIn = new TLVInputStream(in);

						tag = tlvIn.readTag();
						if (tag != 0x67) {
							throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x67) + ", found " + Integer.toHexString(tag));
						}
						tlvIn.readLength();

						tag = tlvIn.readTag();
						if (tag != 0x89) {
							throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x89) + ", found " + Integer.toHexString(tag));
						}
						tlvIn.readLength();

						data = tlvIn.readValue();
						// Type 3 maps to image/jpeg and 4 to image/jp2; any other type byte throws
						// before the image data is read.
						dg5file.type = data[0];
						switch (dg5file.type) {
							case 3:
								dg5file.description = "image/jpeg";
								break;
							case 4:
								dg5file.description = "image/jp2";
								break;
							default:
								throw new IllegalArgumentException("Unsupported image type " + Integer.toHexString(dg5file.type));
						}
						tag = tlvIn.readTag();
						if (tag != 0x5F43) {
							throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x5F43) + ", found " + Integer.toHexString(tag));
						}
						tlvIn.readLength();
						dg5file.data = tlvIn.readValue();
						tlvIn.close();
						return dg5file;
					case 6:
						// For EU_EDL, group 6 is decoded with the jmrtd DG2 parser, group 13 with
						// the DG15 parser and group 14 with the DG14 parser.
						return new DG2File(in);
					case 11:
						Dg11File dg11 = new Dg11File();
						// A TreeMap keyed by tag keeps the values in ascending tag order, and a
						// repeated tag replaces the earlier value.
						dg11.values = new TreeMap<Integer, String>();
						TLVInputStream tlv = new TLVInputStream(in);
						tag = tlv.readTag();
						// Either outer tag is accepted.
						if (tag != 0x6D && tag != 0x62) {
							throw new IllegalArgumentException("Wrong tag, expected EF_DG11_TAG or EF_DG11_TAG_ALT, found " + Integer.toHexString(tag));
						}
						tlv.readLength();
						tag = tlv.readTag();
						if (tag != 2) {
							throw new IllegalArgumentException("Wrong tag, expected INTEGER_TYPE_TAG, found " + Integer.toHexString(tag));
						}
						tlv.readLength();
						data = tlv.readValue();
						int fieldsCount = data[0];
						// A count other than 1 is only logged, and reading goes on.
						if (fieldsCount != 1) {
							Dg11File.logger.warning("Wrong total fields count, expected 1, found " + fieldsCount);
						}
						tag = tlv.readTag();
						// An unexpected tag here is only logged; its length is still read and the
						// fields after it are parsed as usual.
						if (tag != 0x7F70) {
							Dg11File.logger.warning("Was expecting ADDITIONAL_INFO_TAG, found " + tag);
						}
						tlv.readLength();
						while (true) {
							try {
								tag = tlv.readTag();
								tlv.readLength();
								Charset charset;
								// Tags 0x85 to 0x88 are decoded as UTF-8 and every other tag as
								// ISO-8859-1.
								switch (tag) {
									case 0x85:
									case 0x86:
									case 0x87:
									case 0x88:
										charset = StandardCharsets.UTF_8;
										break;
									default:
										charset = StandardCharsets.ISO_8859_1;
										break;
								}
								data = tlv.readValue();
								String stringValue = new String(data, charset);
								if (!Dg11File.fieldNames.keySet().contains(tag)) {
									Dg11File.logger.log(Level.WARNING, "Unknown tag " + Integer.toHexString(tag) + " in DG11");
								}
								// Tags not in fieldNames are still stored, only with a warning.
								dg11.values.put(tag, stringValue);
							} catch (EOFException eof) {
								Dg11File.logger.log(Level.FINE, "Expected end of file", eof);
								break;
							}
						}
						tlv.close();
						return dg11;
					case 12:
						Dg12File dg12 = new Dg12File();
						TLVInputStream tlv12 = new TLVInputStream(in);
						tag = tlv12.readTag();
						if (tag != 0x71) {
							throw new IllegalArgumentException("Wrong tag, expected EF_DG12_TAG, found " + Integer.toHexString(tag));
						}
						tlv12.readLength();
						tag = tlv12.readTag();
						if (tag != 0x82) {
							throw new IllegalArgumentException("Wrong tag, expected TAG_TYPESTRING, found " + Integer.toHexString(tag));
						}
						tlv12.readLength();
						data = tlv12.readValue();
						// Only type bytes 0 and 1 pass this check; any other value throws.
						dg12.type = data[0];
						if ((dg12.type != 0) && (dg12.type != 1)) {
							throw new IllegalArgumentException("Wrong SAI type, expected 1 or 2, found " + Integer.toHexString(dg12.type & 0xff));
						}
						// first byte is the type, the rest is the reference
						dg12.reference = new String(data, 1, data.length - 1, StandardCharsets.ISO_8859_1);
						tag = tlv12.readTag();
						if (tag != 0x81) {
							throw new IllegalArgumentException("Wrong tag, expected TAG_METHOD, found " + Integer.toHexString(tag));
						}
						tlv12.readLength();
						data = tlv12.readValue();
						// The method is the first byte of the 0x81 value; further bytes are
						// ignored.
						dg12.method = data[0];
						tlv12.close();
						return dg12;
					case 13:
						return new DG15File(in);
					case 14:
						return new DG14File(in);
				}
				// Reached for EU_EDL groups 2, 3, 4, 7, 8, 9 and 10, which come back undecoded.
				return contents;
			default:
				throw new IllegalArgumentException("Unsupported document type " + docType);
		}
	}

	/**
	 * Numbers outside the range for the document type throw NumberFormatException, and unsupported
	 * document types throw IllegalArgumentException.
	 */
	public static short getDataGroupTag(DocumentType docType, int number)
	{
		switch (docType) {
			case ICAO_MRTD:
				// Touches TagMapping so that its static state is initialised
				switch (number) {
					case 1:
						// ICAO_MRTD identifiers are 0x0100 plus the group number for 1 to 16; for
						// example group 11 gives 0x010B.
						return 0x0101;
					case 2:
						return 0x0102;
					case 3:
						return 0x0103;
					case 4:
						return 0x0104;
					case 5:
						return 0x0105;
					case 6:
						return 0x0106;
					case 7:
						return 0x0107;
					case 8:
						return 0x0108;
					case 9:
						return 0x0109;
					case 10:
						return 0x010A;
					case 11:
						return 0x010B;
					case 12:
						return 0x010C;
					case 13:
						return 0x010D;
					case 14:
						return 0x010E;
					case 15:
						return 0x010F;
					case 16:
						return 0x0110;
					default:
						throw new NumberFormatException("Unknown number " + number);
				}
			case EU_EDL:
				switch (number) {
					case 1:
						// EU_EDL identifiers equal the group number itself, for 1 to 14 only.
						return 1;
					case 2:
						return 2;
					case 3:
						return 3;
					case 4:
						return 4;
					case 5:
						return 5;
					case 6:
						return 6;
					case 7:
						return 7;
					case 8:
						return 8;
					case 9:
						return 9;
					case 10:
						return 10;
					case 11:
						return 11;
					case 12:
						return 12;
					case 13:
						return 13;
					case 14:
						return 14;
					default:
						throw new NumberFormatException("Unknown data group " + Integer.toHexString(number));
				}
			default:
				throw new IllegalArgumentException("Unsupported document type " + docType);
		}
	}

	/**
	 * True only for ICAO_MRTD groups 2, 3 and 4 and for EU_EDL group 6; other document types give
	 * false instead of throwing.
	 */
	public static boolean isProgressivelyReadGroup(DocumentType docType, int dataGroupNumber)
	{
		switch (docType) {
			case ICAO_MRTD:
				return BIOMETRIC_GROUPS.contains(dataGroupNumber);
			case EU_EDL:
				return RESERVED_GROUPS.contains(dataGroupNumber);
			default:
				return false;
		}
	}
}
