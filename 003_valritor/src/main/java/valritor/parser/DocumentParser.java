/*
 * Keeps the parsed node tree for an editor document together with a second tree of reparse
 * records, each marking a range of text that still needs parsing. Edits arrive through
 * processChangeInsertUpdate and processRemoveUpdate, which first shift or trim the records and
 * then pass the change to the node tree. pollReparseQueue takes the earliest record, finds the
 * deepest node enclosing it and asks that node to reparse. scheduleReparse and markSectionParsed
 * add and remove ranges, merging or splitting records. The node tree exists only after
 * createRootNode, which is what isParserAvailable checks.
 */
package valritor.parser;

import valritor.editor.IDocumentChangedEvent;
import valritor.editor.IDocumentParser;
import valritor.editor.IParsedNodeWithPosition;
import valritor.editor.ISyntaxDocument;
import valritor.parser.entity.IEntityResolver;
import valritor.parser.nodes.AParsedNode;
import valritor.parser.nodes.INodeStructureListener;
import valritor.parser.nodes.NodeAndPosition;
import valritor.parser.nodes.NodeTree;
import valritor.parser.nodes.ParsedCUNode;
import valritor.parser.nodes.ParsedNodeWithPosition;

import java.util.LinkedList;
import java.util.List;

import javax.swing.event.DocumentEvent;

public class DocumentParser implements IDocumentParser {
	private ParsedCUNode parsedNode;
	private NodeTree<ReparseRecord> reparseRecordTree = new NodeTree<ReparseRecord>();

	@Override
	public ParsedCUNode getRootNode() {
		return parsedNode;
	}

	@Override
	public IParsedNodeWithPosition getRootNodeWithPosition() {
		return new ParsedNodeWithPosition(parsedNode, 0, parsedNode.getSize());
    }
	
	@Override
	public boolean isParserAvailable() {
		return parsedNode != null;
	}

	@Override
	public List<IParsedNodeWithPosition> getScopeStackAfter(int rootPos, int position) {
		List<IParsedNodeWithPosition> list = new LinkedList<IParsedNodeWithPosition>();
		list.add(new ParsedNodeWithPosition(parsedNode, 0, parsedNode.getSize()));
		int curpos = rootPos;
		IParsedNodeWithPosition nap = parsedNode.findNodeWithPositionAtOrAfter(position + 1, curpos);
		
		while(nap != null) {
			list.add(nap);
			curpos = nap.getPosition();
			nap = nap.getNode().findNodeWithPositionAtOrAfter(position + 1, curpos);
		}
		return list;
	}

	@Override
	public boolean pollReparseQueue(ISyntaxDocument document, int maxParse) {
		// Always takes the earliest pending record; returns false when none remain or no tree
		// exists.
		NodeAndPosition<ReparseRecord> nap = getNextItemToReparse();
		if (nap == null)
			return false;

		int pos = nap.getPosition();

		// Don't reparse whitespace following a node; move up one level
		// of the tree instead.
		AParsedNode pn = parsedNode;
		int ppos = 0;

		if (pn != null) {
			NodeAndPosition<AParsedNode> cn = pn.findNodeAt(pos, ppos);
			// Skips nodes that end exactly at pos, so a node is not chosen only because the
			// pending range starts right after it.
			while (cn != null && cn.getEnd() == pos)
				cn = cn.nextSibling();
			
			// Descends while a child starts at or before pos, so pn ends up as the deepest node
			// enclosing the range and ppos as its absolute offset.
			while (cn != null && cn.getPosition() <= pos) {
				ppos = cn.getPosition();
				pn = cn.getNode();
				cn = pn.findNodeAt(nap.getPosition(), ppos);
				while (cn != null && cn.getEnd() == pos)
					cn = cn.nextSibling();
			}
			
			NodeStructureChangedEvent event = new NodeStructureChangedEvent(document);
			pn.reparse(document, ppos, pos, maxParse, event);
			document.fireReparseNotification(event);
			return true;
		}
		return false;
	}

	@Override
	public List<IParsedNodeWithPosition> getListOfNodesForClear(IParsedNodeWithPosition nap, int documentLength) {
		List<IParsedNodeWithPosition> list = new LinkedList<IParsedNodeWithPosition>();
		NodeAndPosition<AParsedNode> top = new NodeAndPosition<AParsedNode>(parsedNode, 0, documentLength);
		while(top != null && top.getNode() != nap.getNode()) {
			if(top.getNode().isInner()) {
				list.clear();
			}
			list.add(new ParsedNodeWithPosition(top));
			top = top.getNode().findNodeAt(nap.getEnd(), top.getPosition());
		}
		return list;
	}
	
	@Override
	public void scheduleReparse(int pos, int size) {
		NodeAndPosition<ReparseRecord> existing = reparseRecordTree
				.findNodeAtOrAfter(pos);
		if (existing != null) {
			if (existing.getPosition() > pos
					&& existing.getPosition() <= pos + size) {
				existing.slideStart(pos - existing.getPosition());
			}
			
			if (existing.getPosition() <= pos) {
				int nsize = pos + size - existing.getPosition();
				if (nsize > existing.getSize()) {
					NodeAndPosition<ReparseRecord> nnext;
					NodeAndPosition<ReparseRecord> next = existing
							.nextSibling();
					while (next != null && next.getPosition() <= pos + size) {
						nsize = Math.max(nsize, next.getEnd() - existing.getPosition());
						nnext = next.nextSibling();
						next.getNode().remove();
						next = nnext;
					}
					existing.getNode().setSize(nsize);
				}
				return;
			}
		}
		// No record overlaps, so the range is recorded separately.
		ReparseRecord rr = new ReparseRecord();
		reparseRecordTree.insertNode(rr, pos, size);
	}

	@Override
	public void markSectionParsed(int pos, int size) {
		NodeAndPosition<ReparseRecord> existing = reparseRecordTree
				.findNodeAtOrAfter(pos);
		
		while (existing != null && existing.getPosition() <= pos) {
			NodeAndPosition<ReparseRecord> next = existing.nextSibling();
			int rsize = (existing.getEnd() - pos);
			rsize = Math.min(rsize, size);
			if (rsize == existing.getSize()) {
				existing.getNode().remove();
			} else if (existing.getPosition() == pos) {
				existing.slideStart(rsize);
				existing = next;
				break;
			} else {
				// Marks the middle of a record as parsed by splitting it. E.g. record 10..30 with
				// markSectionParsed(15, 5) is cut to 10..15 and 20..30 is rescheduled.
				int existingEnd = existing.getEnd();
				existing.setSize(pos - existing.getPosition());
				if (existingEnd > pos + size) {
					scheduleReparse(pos + size, existingEnd - (pos + size));
					return;
				}
			}
			existing = next;
		}
		while (existing != null && existing.getPosition() < pos + size) {
			int rsize = (pos + size - existing.getPosition());
			// A record that extends past the parsed range loses only its leading part; otherwise
			// the whole record is removed.
			if (rsize < existing.getSize()) {
				existing.slideStart(rsize);
				return;
			} else {
				NodeAndPosition<ReparseRecord> next = existing.nextSibling();
				existing.getNode().remove();
				existing = next;
			}
		}
	}

	@Override
	public void createRootNode(ISyntaxDocument document, IEntityResolver entityResolver) {
		parsedNode = new ParsedCUNode();
		parsedNode.setParentResolver(entityResolver);
		// The whole document is fed as one insertion from 0, with a listener that ignores
		// structure events.
		parsedNode.textInserted(document, 0, 0, document.getLength(),
			new INodeStructureListener() {
				@Override
				public void nodeRemoved(NodeAndPosition<AParsedNode> node) {
				}

				@Override
				public void nodeChangedLength(NodeAndPosition<AParsedNode> node, int oldPos, int oldSize) {
				}
			});
	}
	
	@Override
	public Token getMarkTokensFor(int pos, int length, int nodePos, ISyntaxDocument document) {
		return parsedNode.getMarkTokensFor(pos, length, nodePos, document);
	}
	
	@Override
	public CodeSuggestions getExpressionType(ISyntaxDocument document, int position) {
		return parsedNode.getExpressionType(position, document);
	}
	
	@Override
	public IDocumentChangedEvent processRemoveUpdate(ISyntaxDocument document, DocumentEvent documentEvent) {
		// Records are adjusted before the node tree so pending ranges keep matching document
		// offsets.
		treeChangeRemoveUpdate(documentEvent.getOffset(), documentEvent.getLength());
		NodeStructureChangedEvent event = new NodeStructureChangedEvent(document, documentEvent);
		if(isParserAvailable()) {
			parsedNode.textRemoved(document, 0, documentEvent.getOffset(), documentEvent.getLength(), event);
		}
		return event;
	}
	
	@Override
	public IDocumentChangedEvent processChangeInsertUpdate(ISyntaxDocument document, DocumentEvent documentEvent) {
		treeChangeInsertUpdate(documentEvent.getOffset(), documentEvent.getLength());
		NodeStructureChangedEvent nodeStructureChangedEvent = new NodeStructureChangedEvent(document, documentEvent);
		if(isParserAvailable()) {
			parsedNode.textInserted(document, 0, documentEvent.getOffset(), documentEvent.getLength(), nodeStructureChangedEvent);
		}
		return nodeStructureChangedEvent;
	}

	private NodeAndPosition<ReparseRecord> getNextItemToReparse() {
		if (reparseRecordTree == null)
			return null;

		return reparseRecordTree.findNodeAtOrAfter(0);
	}

	private void treeChangeInsertUpdate(int offset, int length) {
		// A record that starts at or before the insertion point grows by length; a later record is
		// slid by length instead.
		NodeAndPosition<ReparseRecord> napRr = reparseRecordTree.findNodeAtOrAfter(offset);
		if (napRr != null) {
			if (napRr.getPosition() <= offset) {
				napRr.getNode().resize(napRr.getSize() + length);
			} else {
				napRr.getNode().slide(length);
			}
		}
	}

	private void treeChangeRemoveUpdate(int offset, int length) {
		NodeAndPosition<ReparseRecord> napRr = (reparseRecordTree != null) ? reparseRecordTree.findNodeAtOrAfter(offset)
				: null;
		
		// A record ending exactly at offset is untouched by the removal, so handling moves to the
		// next one.
		if (napRr != null && napRr.getEnd() == offset) {
			napRr = napRr.nextSibling();
		}

		// Handles each overlap case until the removed length is used up. E.g. record 10..20,
		// remove 10 at offset 15: the record shrinks by 5 to 10..15, and the remaining 5 is
		// applied to the next record.
		while (napRr != null && (length > 0)) {
			if (napRr.getPosition() < offset) {
				if (napRr.getEnd() < offset + length) {
					int reduction = napRr.getEnd() - offset;
					napRr.getNode().resize(napRr.getSize() - reduction);
					length -= reduction;
					napRr = napRr.nextSibling();
				} else {
					napRr.getNode().resize(napRr.getSize() - length);
					break;
				}
			} else if (napRr.getPosition() == offset) {
				if (napRr.getEnd() <= offset + length) {
					napRr.getNode().remove();
					napRr = reparseRecordTree.findNodeAtOrAfter(offset);
				} else {
					napRr.getNode().resize(napRr.getSize() - length);
					break;
				}
			} else if (napRr.getPosition() >= offset + length) {
				napRr.slide(-length);
				break;
			} else if (napRr.getEnd() <= offset + length) {
				NodeAndPosition<ReparseRecord> nextRr = napRr.nextSibling();
				napRr.getNode().remove();
				napRr = nextRr;
			} else {
				// Drops the removed head of a record that straddles the end of the removed range,
				// then shifts it back to offset.
				int ramount = offset + length - napRr.getPosition();
				napRr.slideStart(ramount);
				napRr.slide(-length);
				break;
			}
		}
	}
}
