<v n="footer">included</v>
