/*
 * Decodes reference-data message type 101 into keyed maps and lists, then passes it to
 * ListenerHub. readBody reads a header of status, kind2, section and total. Section 1 sends total
 * name records to readNames. Section 2 reads total id-tagged sections in readSections, and each
 * known id picks one reader. Every reader decodes length-prefixed UTF-8 strings and keys each
 * label map by kind2. Each collection stays null until its section is read, and the getters return
 * the packet's own references rather than copies.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;
import com.evvevik.net.connection.model.BookEntry;
import com.evvevik.net.connection.model.GroupList;
import com.evvevik.net.connection.model.IndexEntry;
import com.evvevik.net.connection.model.NoteEntry;
import com.evvevik.net.connection.model.OrderEntry;
import com.evvevik.net.connection.model.QuoteEntry;
import com.evvevik.net.connection.model.StatusEntry;
import com.evvevik.net.connection.model.SymbolEntry;
import com.evvevik.net.connection.model.SymbolList;
import com.evvevik.net.connection.model.TradeEntry;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

public class ReferenceDataPacket extends InboundMessage {

	/**
	 * Key for every label map built here, so all labels from one packet share a single key.
	 */
	private byte							kind2								=-1;
	private int								section								=-1;
	/**
	 * Entry count for the chosen section. When it is zero or negative the body ends after the
	 * header.
	 */
	private int								total								=-1;
	/**
	 * Gathers every id read by readSections and readNames, including ids that have no reader.
	 * Repeated ids collapse into one.
	 */
	private HashSet<Integer>				ids									=null;
	
	private HashMap<Integer, String>		names								=null;
	private HashMap<Integer, String>		descriptions						=null;
	/**
	 * Each of these stays null unless its section appears, so callers must check for null.
	 */
	private ArrayList<SymbolList>			routes								=null;
	private HashMap<String, TradeEntry>		codes								=null;
	private TreeMap<Integer, StatusEntry>	flaggedEntries						=null;
	private ArrayList<BookEntry>			options								=null;
	private ArrayList<IndexEntry>			indexes								=null;
	private HashMap<String, SymbolEntry>	symbols								=null;
	private ArrayList<QuoteEntry>			groups								=null;
	private ArrayList<OrderEntry>			sectors								=null;
	private ArrayList<NoteEntry>			markets								=null;
	private ArrayList<GroupList>			blocks								=null;
	
	public ReferenceDataPacket(byte status, ByteBuffer out) {
		super((short)101, status, out);
		// Created before parse because both readSections and readNames add to it.
		ids										=new HashSet<Integer>();
		this.parse();
	}
	
	@Override
	protected void readBody() {
		status									=buffer.get();
		kind2									=buffer.get();
		section									=buffer.getInt();
		total									=buffer.getInt();
		// A section other than 1 or 2, or a non-positive total, leaves every collection null.
		if (total > 0) {
			switch(section) {
				default:
					break;
				case 2:
					readSections();
					break;
				case 1:
					readNames();
					break;
			}
		}
	}
	
	/* Each section is identified by its id and read by its own reader */
	private void readSections() {
		int id										=-1;
		
		for (int i=0; i<total; i++) {
			id										=buffer.getInt();
			ids.add(id);
			// An id with no case reads nothing past the id itself. The loop then reads the next
			// int as the following id.
			switch(id) {
				default:
					break;
				case 400200:
					readOptions();
					break;
				
				case 400000:
					readRoutes();
					break;
				
				case 400001:
					readCodes();
					break;
				
				case 400002:
					readFlaggedEntries();
					break;
					
				case 400003:
					// skip has an empty body, so this section also consumes only its id.
					skip();
					break;
				
				case 400004:
					readIndexes();
					break;
				
				case 400005:
					readSymbols();
					break;
					
				case 420000:
					readGroups();
					break;
					
				case 430000:
					readSectors();
					break;
					
				case 440000:
					readMarkets();
					break;
					
				case 500000:
					readBlocks();
					break;
			}
		}
	}
	
	/**
	 * Each record is an int id, an int size, and then, when size is positive, a short-prefixed
	 * name, a flag byte, an optional description, and a call to seek(size). For example, a 3-byte
	 * name with flag byte 0 reads 2 + 3 + 1 = 6 bytes after the mark.
	 */
	private void readNames() {
		int size									=-1;
		short length								=-1;
		int id										=-1;
		byte[] strb									=null;
		String s									=null;
		// Created lazily, so a second call would add to the existing maps rather than replace
		// them.
		if (names == null)								{ names										=new HashMap<Integer, String>(); }
		if (descriptions == null)						{ descriptions								=new HashMap<Integer, String>(); }
		
		for (int k=0; k<total; k++) {	
			id										=buffer.getInt();
			ids.add(id);
			
			size									=buffer.getInt();
			// A size of zero or less reads nothing more, but the id is still added to ids.
			if (size > 0) {
				setMark();
				length								=buffer.getShort();
				if (length > 0) {
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					// Every Java platform must support UTF-8, so the fallback to the platform
					// default charset is not reached in practice. The same pattern appears in
					// every reader below.
					try {
						s							=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						s							=new String(strb);
					}
					// A name with length zero is not stored, so the id has no entry in names.
					names.put(id, s);
				}
				// Only the byte value 1 means a description follows. Any other value skips
				// straight to seek.
				if (buffer.get() == (byte)1) {
					// The description length is a single signed byte. A value of 0x80 or above is
					// negative, and new byte[length] then throws NegativeArraySizeException.
					length							=buffer.get();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					try {
						s							=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						s							=new String(strb);
					}
					descriptions.put(id, s);
				}
				seek(size);
			}
		}
	}
	
	@Override
	public void dispatch() {
		ListenerHub.getInstance().dispatch(this);
	}
	
	/**
	 * Each route is a code, a one-byte count of further codes, and a name. The list is created
	 * only when count is positive, so an empty section leaves getSymbolLists returning null.
	 */
	private void readRoutes() {
		// The int size is read first, setMark follows, and seek(size) runs after every route has
		// been read.
		int size									=buffer.getInt();
		if (size > 0) {			
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				if (routes == null)					{ routes									=new ArrayList<SymbolList>(); }
				for (int i=0; i<count; i++) {
					short code						=buffer.getShort();
					SymbolList list					=new SymbolList(code);
					// When len is zero or negative, setCodes is not called for this route.
					byte len						=buffer.get();
					if (len > 0) {
						ArrayList<Short> codes				=new ArrayList<Short>();
						for (int j=0; j<len; j++) {
							codes.add(buffer.getShort());
						}
						list.setCodes(codes);
					}
					
					// Example route: len 2 and a 5-byte name take 2 + 1 + 2 × 2 + 2 + 5 = 14
					// bytes.
					short length						=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String s						=null;
					try {
						s							=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						s							=new String(strb);
					}
					// The name map is created only when the route has none. The name is then
					// stored under kind2.
					if (list.getNames() == null)			{ list.setNames(new HashMap<Byte, String>()); }
					list.getNames().put(kind2, s);
					routes.add(list);
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Each entry is an int id, a short-prefixed code, a short-prefixed label, and one trailing
	 * byte. That makes 4 + 2 + code + 2 + label + 1 bytes.
	 */
	private void readCodes() {
		int size									=buffer.getInt();
		if (size > 0) {			
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				// As with routes, the map is created only when count is positive, so an empty
				// section leaves it null.
				if (codes == null)						{ codes										=new HashMap<String, TradeEntry>(); }
				for (int i=0; i<count; i++) {
					int id							=buffer.getInt();
					short length					=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String code						=null;
					try {
						code						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						code						=new String(strb);
					}
					TradeEntry entry				=new TradeEntry(id, code);
					HashMap<Byte, String> labels		=new HashMap<Byte, String>();
					length							=buffer.getShort();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					String s						=null;
					try {
						s							=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						s							=new String(strb);
					}
					
					/* An empty label falls back to the code */
					if (!"".equals(s))					{ labels.put(kind2, s); }
					else								{ labels.put(kind2, code); }
					entry.setLabels(labels);
					// Keyed by the code string, so a later entry with the same code replaces the
					// earlier one.
					codes.put(code, entry);
					// The trailing byte is read only to move past it; its value is not used.
					buffer.get();
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Same layout as readCodes, except that the last byte is an enabled flag.
	 */
	private void readFlaggedEntries() {
		int size									=buffer.getInt();
		if (size > 0) {
			// Unlike readCodes, the map is created as soon as size is positive, so a present
			// section with count 0 yields an empty map, not null.
			if (flaggedEntries == null)				{ flaggedEntries							=new TreeMap<Integer, StatusEntry>(); }
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				for (short i=0; i<count; i++) {
					int id							=buffer.getInt();
					short length					=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String code						=null;
					try {
						code						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						code						=new String(strb);
					}
					StatusEntry entry				=new StatusEntry(id, code);
					HashMap<Byte, String> labels		=new HashMap<Byte, String>();
					length							=buffer.getShort();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					String s						=null;
					try {
						s							=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						s							=new String(strb);
					}
					
					// The label is stored even when empty, with no fallback to the code.
					labels.put(kind2, s);
					// Only the byte value 1 enables the entry. Every other value disables it.
					entry.setEnabled(buffer.get() == (byte)1);
					entry.setLabels(labels);
					// TreeMap keys give ascending id order, and a repeated id replaces the earlier
					// entry.
					flaggedEntries.put(id, entry);
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Entries follow the common id, code and label layout, then two bytes: a kind byte and an
	 * enabled byte.
	 */
	private void readOptions() {
		int size									=buffer.getInt();
		if (size > 0) {
			if (options == null)					{ options									=new ArrayList<BookEntry>(); }
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				for (short i=0; i<count; i++) {
					int id							=buffer.getInt();
					short length					=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String code						=null;
					try {
						code						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						code						=new String(strb);
					}
					length							=buffer.getShort();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					HashMap<Byte, String> l			=new HashMap<Byte, String>();
					String label					=null;
					try {
						label						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						label						=new String(strb);
					}
					l.put(kind2, label);
					byte k							=buffer.get();
					boolean enabled					=buffer.get() == (byte)1;
					// A kind byte of 1 sets only the first boolean and 2 sets only the second. Any
					// other value leaves both false.
					BookEntry entry					=new BookEntry(id, code, k == (byte)1, k == (byte)2, enabled);
					entry.setLabels(l);
					// Kept in wire order in a list, so duplicate ids stay as separate entries.
					options.add(entry);
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Same id, code and label layout as the other readers, plus one trailing byte. Entries are
	 * appended in wire order.
	 */
	private void readIndexes() {
		int size									=buffer.getInt();
		if (size > 0) {
			if (indexes == null)					{ indexes									=new ArrayList<IndexEntry>(); }
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				for (short i=0; i<count; i++) {
					int id							=buffer.getInt();
					short length					=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String code						=null;
					try {
						code						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						code						=new String(strb);
					}
					length							=buffer.getShort();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					HashMap<Byte, String> l			=new HashMap<Byte, String>();
					String label					=null;
					try {
						label						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						label						=new String(strb);
					}
					l.put(kind2, label);
					
					// The trailing byte is discarded, unlike in readFlaggedEntries where it sets
					// enabled.
					buffer.get();
					IndexEntry entry				=new IndexEntry(id, code);
					entry.setLabels(l);
					indexes.add(entry);
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Same layout as readIndexes, but entries are keyed by code.
	 */
	private void readSymbols() {
		int size									=buffer.getInt();
		if (size > 0) {
			if (symbols == null)					{ symbols									=new HashMap<String, SymbolEntry>(); }
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				for (short i=0; i<count; i++) {
					int id							=buffer.getInt();
					short length					=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String code						=null;
					try {
						code						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						code						=new String(strb);
					}
					length							=buffer.getShort();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					HashMap<Byte, String> l			=new HashMap<Byte, String>();
					String label					=null;
					try {
						label						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						label						=new String(strb);
					}
					
					l.put(kind2, label);
					
					buffer.get();
					SymbolEntry entry				=new SymbolEntry(id, code);
					entry.setLabels(l);
					// A repeated code replaces the earlier SymbolEntry.
					symbols.put(code, entry);
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Same layout as readIndexes, with the trailing byte discarded.
	 */
	private void readGroups() {
		int size									=buffer.getInt();
		if (size > 0) {
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				// Created only when count is positive, whereas sectors and markets are created
				// once size is positive.
				if (groups == null)						{ groups									=new ArrayList<QuoteEntry>(); }
				for (short i=0; i<count; i++) {
					int id							=buffer.getInt();
					short length					=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String code						=null;
					try {
						code						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						code						=new String(strb);
					}
					length							=buffer.getShort();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					HashMap<Byte, String> l			=new HashMap<Byte, String>();
					String label					=null;
					try {
						label						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						label						=new String(strb);
					}
					l.put(kind2, label);
					
					buffer.get();
					QuoteEntry entry				=new QuoteEntry(id, code);
					entry.setLabels(l);
					groups.add(entry);
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Same layout as readIndexes. The list exists once size is positive, even if count is zero.
	 */
	private void readSectors() {
		int size									=buffer.getInt();
		if (size > 0) {
			if (sectors == null)					{ sectors									=new ArrayList<OrderEntry>(); }
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				for (short i=0; i<count; i++) {
					int id							=buffer.getInt();
					short length					=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String code						=null;
					try {
						code						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						code						=new String(strb);
					}
					length							=buffer.getShort();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					HashMap<Byte, String> l			=new HashMap<Byte, String>();
					String label					=null;
					try {
						label						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						label						=new String(strb);
					}
					l.put(kind2, label);
					
					buffer.get();
					OrderEntry entry				=new OrderEntry(id, code);
					entry.setLabels(l);
					sectors.add(entry);
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Same layout and creation rule as readSectors.
	 */
	private void readMarkets() {
		int size									=buffer.getInt();
		if (size > 0) {
			if (markets == null)					{ markets									=new ArrayList<NoteEntry>(); }
			setMark();
			short count								=buffer.getShort();
			if (count > 0) {
				for (short i=0; i<count; i++) {
					int id							=buffer.getInt();
					short length					=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					String code						=null;
					try {
						code						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						code						=new String(strb);
					}
					length							=buffer.getShort();
					strb							=new byte[length];
					buffer.get(strb, 0, length);
					HashMap<Byte, String> l			=new HashMap<Byte, String>();
					String label					=null;
					try {
						label						=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						label						=new String(strb);
					}
					l.put(kind2, label);
					
					buffer.get();
					NoteEntry entry					=new NoteEntry(id, code);
					entry.setLabels(l);
					markets.add(entry);
				}
			}
			seek(size);
		}
	}
	
	/**
	 * Reads one group: an int id, a short-prefixed label, a short item count, and then that many
	 * items, each read by readBlockDetailItem.
	 */
	private GroupList.Group readBlockDetail() {
		int id										=buffer.getInt();
		
		short length								=buffer.getShort();
		byte[] strb									=new byte[length];
		buffer.get(strb, 0, length);
		HashMap<Byte, String> l						=new HashMap<Byte, String>();
		String label								=null;
		try {
			label									=new String(strb, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			label									=new String(strb);
		}
		l.put(kind2, label);
		
		ArrayList<GroupList.Item> items				=null;
		short length2								=buffer.getShort();
		// With a count of zero or less, setItems receives null instead of an empty list.
		if (length2 > 0) {
			items									=new ArrayList<GroupList.Item>();
			for (short i=0; i<length2; i++) {
				items.add(readBlockDetailItem());
			}
		}
		
		GroupList.Group group						=new GroupList.Group(id);
		group.setLabels(l);
		group.setItems(items);
		
		return group;
	}
	
	/**
	 * Reads an int id and a short-prefixed label, and returns an item whose labels are keyed by
	 * kind2.
	 */
	private GroupList.Item readBlockDetailItem() {
		int id										=buffer.getInt();
		short length								=buffer.getShort();
		byte[] strb									=new byte[length];
		buffer.get(strb, 0, length);
		HashMap<Byte, String> l						=new HashMap<Byte, String>();
		String label								=null;
		try {
			label									=new String(strb, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			label									=new String(strb);
		}
		l.put(kind2, label);
		
		GroupList.Item item							=new GroupList.Item(id);
		item.setLabels(l);

		return item;
	}
	
	/**
	 * Each block is an int id, a short-prefixed label, a short group count, and that many groups
	 * from readBlockDetail. Blocks, groups and items nest three levels deep.
	 */
	private void readBlocks() {
		int size									=buffer.getInt();
		// size only decides whether the section is read. setMark and seek are not called, so the
		// position ends where the last nested label leaves it.
		if (size > 0) {
			if (blocks == null)						{ blocks									=new ArrayList<GroupList>(); }
			
			short count								=buffer.getShort();
			if (count > 0) {
				for (short i=0; i<count; i++) {
					int id						=buffer.getInt();
					GroupList block				=new GroupList(id);
					
					short length						=buffer.getShort();
					byte[] strb						=new byte[length];
					buffer.get(strb, 0, length);
					HashMap<Byte, String> l					=new HashMap<Byte, String>();
					String label						=null;
					try {
						label							=new String(strb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						label							=new String(strb);
					}
					l.put(kind2, label);
					block.setLabels(l);
					
					ArrayList<GroupList.Group> blockGroups	=null;
					// A group count of zero or less passes null to setGroups.
					short length2					=buffer.getShort();
					if (length2 > 0) {
						blockGroups					=new ArrayList<GroupList.Group>();
						for (short j=0; j<length2; j++) {
							blockGroups.add(readBlockDetail());
						}
					}
					block.setGroups(blockGroups);		
					
					blocks.add(block);
				}
			}
		}
	}
	
	/**
	 * getNameMap and getStockNames return this same map, and descriptions has no getter.
	 */
	public HashMap<Integer, String> getNames() {
		return names;
	}

	public ArrayList<SymbolList> getSymbolLists() {
		return routes;
	}

	/**
	 * getEntries returns this same TreeMap.
	 */
	public TreeMap<Integer, StatusEntry> getFlaggedEntries() {
		return flaggedEntries;
	}

	public ArrayList<BookEntry> getOptions() {
		return options;
	}
	
	private void skip() {
		
	}

	public HashMap<Integer, String> getNameMap() {
		return names;
	}

	public HashMap<Integer, String> getStockNames() {
		return names;
	}

	public TreeMap<Integer, StatusEntry> getEntries() {
		return flaggedEntries;
	}
}
