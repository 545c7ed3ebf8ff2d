// Functions that the page screens call through javascript: URLs.

// Scrolls to the element with this id or name.
function jumpTo(anchor) {
  var target = document.getElementById(anchor) || document.getElementsByName(anchor)[0];
  if (target) target.scrollIntoView();
}

// Marks every case-insensitive occurrence of the term in the page's text.
function uiWebview_HighlightAllOccurencesOfString(term) {
  if (!term) return;
  var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
  var nodes = [];
  while (walker.nextNode()) nodes.push(walker.currentNode);
  nodes.forEach(function (node) {
    var at = node.nodeValue.toLowerCase().indexOf(term.toLowerCase());
    while (at >= 0) {
      var match = node.splitText(at);
      node = match.splitText(term.length);
      var mark = document.createElement('span');
      mark.className = 'sgHighlight';
      mark.style.backgroundColor = 'yellow';
      match.parentNode.replaceChild(mark, match);
      mark.appendChild(match);
      at = node.nodeValue.toLowerCase().indexOf(term.toLowerCase());
    }
  });
}

// Takes every mark set by uiWebview_HighlightAllOccurencesOfString away again.
function uiWebview_RemoveAllHighlights() {
  var marks = document.querySelectorAll('span.sgHighlight');
  for (var i = 0; i < marks.length; i++) {
    var mark = marks[i];
    mark.parentNode.replaceChild(mark.firstChild, mark);
  }
  document.body.normalize();
}
